package com.selvimex.components.customer;

import androidx.fragment.app.FragmentManager;

import com.selvimex.common.ViewPagerAdapter;

/**
 * The pages of the new customer screen: summary, addresses and contacts.
 */
public class CustomerViewPageAdapter extends ViewPagerAdapter {

    public CustomerViewPageAdapter(FragmentManager manager) {
        super(manager);
    }
}
