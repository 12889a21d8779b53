package com.selvimex.widget;

public class MZExpandableListView {
}
