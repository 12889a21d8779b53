package com.selvimex.androidutils.actionbar;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Sets up the tabbed action bar of a module: tab views with a caption and an icon-font glyph, and
 * the listener that shows each tab's fragment.
 */
public class CustomActionBarSettings {

    public void setDefaultActionBarSettings(ActionBar actionBar) {
        if (actionBar == null)
            return;
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    public ActionBar.Tab setTabTextAndIcon(AppCompatActivity activity, ActionBar actionBar, ActionBar.Tab tab, int layoutId, int rootId,
                                           int textViewId, int iconViewId, String text, String icon, Typeface typeface) {
        boolean inThisBar = false;
        for (int i = 0; tab != null && i < actionBar.getTabCount(); i++)
            inThisBar |= actionBar.getTabAt(i) == tab;
        // a tab kept from an earlier action bar (a recreated activity) can't be reused here
        if (!inThisBar)
            tab = actionBar.newTab();
        View tabView = activity.getLayoutInflater().inflate(layoutId, null);
        View root = tabView.findViewById(rootId) != null ? tabView.findViewById(rootId) : tabView;
        ((TextView) root.findViewById(textViewId)).setText(text);
        TextView iconView = (TextView) root.findViewById(iconViewId);
        iconView.setText(icon);
        if (typeface != null)
            iconView.setTypeface(typeface);
        tab.setCustomView(tabView);
        return tab;
    }

    public ActionBar.Tab setTabListenerForSB(ActionBar.Tab tab, FragmentManager fragmentManager, Fragment fragment, int containerId,
                                             DrawerLayout drawerLayout, View drawerList) {
        // a screen that hosts one locator fragment alone (the product's dealer locator) has no tabs
        if (tab != null)
            tab.setTabListener(new TabListener(fragmentManager, fragment, containerId, drawerLayout, drawerList));
        return tab;
    }

    public void addTabsToActionBar(ActionBar actionBar, ActionBar.Tab tab) {
        actionBar.addTab(tab);
    }
}
