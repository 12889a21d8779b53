package com.selvimex.dywidgets;

public class MZOfflineListview extends MZInboxListView {
}
