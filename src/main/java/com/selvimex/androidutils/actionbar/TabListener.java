package com.selvimex.androidutils.actionbar;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.pdi.agco.AgcoPdiListFragment;
import com.selvimex.pdi.agco.BasePdiListFragment;

/**
 * Shows a tab's fragment in the container when the tab is chosen (tabs replace each other, they
 * are not stacked) and closes the side menu.
 * MY_PDI and BASE_PDI tell the PDI lists which of their tabs is the selected one.
 */
public class TabListener implements ActionBar.TabListener {

    public static boolean MY_PDI = false;
    public static boolean BASE_PDI = false;

    private final FragmentManager fragmentManager;
    private final Fragment fragment;
    private final int containerId;
    private final DrawerLayout drawerLayout;
    private final View drawerList;

    public TabListener(FragmentManager fragmentManager, Fragment fragment, int containerId, DrawerLayout drawerLayout, View drawerList) {
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
        this.containerId = containerId;
        this.drawerLayout = drawerLayout;
        this.drawerList = drawerList;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ignored) {
        MY_PDI = fragment instanceof AgcoPdiListFragment;
        BASE_PDI = fragment instanceof BasePdiListFragment;
        if (drawerLayout != null && drawerList != null && drawerLayout.isDrawerOpen(drawerList))
            drawerLayout.closeDrawer(drawerList);
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        NavigationHandler.getInstance().setCurrentFragment(fragment);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ignored) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ignored) {
    }
}
