/*
 * Holds three tab styling settings, for background, title and icon colour, as nested objects with
 * plain getters and setters. Each stays null until it is set.
 */
package com.selvimex.domain.cxcloudconfig;

public class ActionBarTabs {

    private TabsBGColor tabsBGColor;
    private TabsTitleColor tabsTitleColor;
    private TabsIconColor tabsIconColor;

    public TabsBGColor getTabsBGColor() {
        return tabsBGColor;
    }

    public void setTabsBGColor(TabsBGColor tabsBGColor) {
        this.tabsBGColor = tabsBGColor;
    }

    public TabsTitleColor getTabsTitleColor() {
        return tabsTitleColor;
    }

    public void setTabsTitleColor(TabsTitleColor tabsTitleColor) {
        this.tabsTitleColor = tabsTitleColor;
    }

    public TabsIconColor getTabsIconColor() {
        return tabsIconColor;
    }

    public void setTabsIconColor(TabsIconColor tabsIconColor) {
        this.tabsIconColor = tabsIconColor;
    }
}
