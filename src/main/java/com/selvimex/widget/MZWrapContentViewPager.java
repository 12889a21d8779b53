package com.selvimex.widget;

public class MZWrapContentViewPager extends androidx.viewpager.widget.ViewPager {
}
