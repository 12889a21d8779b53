package com.selvimex.widget;

public abstract class ObjectAtPositionPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
