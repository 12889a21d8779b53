package com.selvimex.dywidgets;

public class MZInboxListView {
}
