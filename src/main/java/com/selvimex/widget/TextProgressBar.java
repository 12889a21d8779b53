package com.selvimex.widget;

public class TextProgressBar extends android.widget.ProgressBar {
}
