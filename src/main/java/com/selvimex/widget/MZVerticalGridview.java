package com.selvimex.widget;

public class MZVerticalGridview extends android.widget.GridView {
}
