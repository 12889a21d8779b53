/*
 * Makes PagerAdapter's instantiateItem and destroyItem final and forwards each call to an abstract
 * method, so subclasses supply page creation and removal only through instantiateItemObject and
 * destroyItemObject.
 */
package com.selvimex.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter whose subclasses only create and destroy the page object at a position.
 */
public abstract class ObjectAtPositionPagerAdapter extends PagerAdapter {

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The returned object is the page key that ViewPager later passes back to isViewFromObject
        // and destroyItem.
        return instantiateItemObject(container, position);
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        destroyItemObject(container, position, object);
    }

    public abstract Object instantiateItemObject(ViewGroup container, int position);

    public abstract void destroyItemObject(ViewGroup container, int position, Object object);
}
