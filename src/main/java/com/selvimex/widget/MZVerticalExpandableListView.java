package com.selvimex.widget;

public class MZVerticalExpandableListView extends android.widget.ExpandableListView {
}
