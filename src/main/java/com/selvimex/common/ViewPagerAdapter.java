/*
 * Backs a view pager with a list of fragments: addFragment appends, and position n shows the n-th
 * fragment added, so the order of addFragment calls is the page order.
 */
package com.selvimex.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the fragments in the order they were added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * getCount reads this list's size; by the PagerAdapter rule, pages added after the pager has
     * read the count appear only after notifyDataSetChanged.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
