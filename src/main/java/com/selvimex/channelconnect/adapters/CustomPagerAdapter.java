/*
 * Supplies the pages of a fragment pager: a HomeFragment first, which receives the optional bundle
 * as its arguments, then a CustomQuickViewFragment. getCount uses AccessControlManager feature
 * checks with the stored context to decide whether the second page exists at all, so with any of
 * three features on only the home page is shown.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selvimex.channelconnect.fragment.CustomQuickViewFragment;
import com.selvimex.channelconnect.fragment.HomeFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class CustomPagerAdapter extends FragmentPagerAdapter {

    Bundle m_Bundle = null;
    Context mContext;
    LayoutInflater mLayoutInflater;

    public CustomPagerAdapter(Context mContext, FragmentManager fm, Bundle m_Bundle) {
        super(fm);
        this.m_Bundle = m_Bundle;
        this.mContext = mContext;
    }

    /**
     * Leaves the context and bundle null, so the home page gets no arguments.
     */
    public CustomPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                HomeFragment mHomeFragment = new HomeFragment();
                if (m_Bundle != null) {
                    mHomeFragment.setArguments(m_Bundle);
                }
                return mHomeFragment;
            case 1:
                // Positions other than 0 and 1 return null; getCount never exceeds 2.
                return new CustomQuickViewFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        if(AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_ELECTROLUX_CLIENT") ||
                AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_BLUESTAR_CLIENT") ||
           AccessControlManager.getInstance().isFeatureIncluded(mContext, "FEATURE_DISABLE_HOME_PAGER"))
            return 1;
        return 2;
    }
}
