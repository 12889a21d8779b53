package com.selvimex.widget;

public class MZListView {
}
