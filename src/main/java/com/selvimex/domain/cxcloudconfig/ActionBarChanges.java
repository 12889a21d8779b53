/*
 * Holds the action-bar styling settings as a plain mutable bean. Each field is a nested settings
 * object that is read and written only through its getter and setter. There is no validation,
 * default or copying, so every field stays null until a setter assigns it.
 */
package com.selvimex.domain.cxcloudconfig;

public class ActionBarChanges {

    /**
     * Bottom-bar colours sit here next to the action-bar parts, but nothing in this class links
     * them to each other or to any other field.
     */
    private BottomBarColors bottomBarColors;
    private ActionBarTabs actionBarTabs;

    private ActionBarTitle actionBarTitle;
    private ActionBarBackArrow actionBarBackArrow;
    private ActionBarGlobalSearch actionBarGlobalSearch;
    private ActionBarOverFlowMenuIcon actionBarOverFlowMenuIcon;

    /**
     * This field has type ActionBarOverFlowMenuIcon, the same type as the overflow-menu icon field
     * above. The two icon settings therefore take the same shape of data while remaining separate
     * references.
     */
    private ActionBarOverFlowMenuIcon actionBarBackArrowIcon;

    public ActionBarOverFlowMenuIcon getActionBarBackArrowIcon() {
        return actionBarBackArrowIcon;
    }

    public void setActionBarBackArrowIcon(ActionBarOverFlowMenuIcon actionBarBackArrowIcon) {
        this.actionBarBackArrowIcon = actionBarBackArrowIcon;
    }

    public ActionBarOverFlowMenuIcon getActionBarOverFlowMenuIcon() {
        return actionBarOverFlowMenuIcon;
    }

    public void setActionBarOverFlowMenuIcon(ActionBarOverFlowMenuIcon actionBarOverFlowMenuIcon) {
        this.actionBarOverFlowMenuIcon = actionBarOverFlowMenuIcon;
    }

    public BottomBarColors getBottomBarColors() {
        return bottomBarColors;
    }

    public void setBottomBarColors(BottomBarColors bottomBarColors) {
        this.bottomBarColors = bottomBarColors;
    }

    public ActionBarTabs getActionBarTabs() {
        return actionBarTabs;
    }

    public void setActionBarTabs(ActionBarTabs actionBarTabs) {
        this.actionBarTabs = actionBarTabs;
    }

    public ActionBarTitle getActionBarTitle() {
        return actionBarTitle;
    }

    public void setActionBarTitle(ActionBarTitle actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
    }

    public ActionBarBackArrow getActionBarBackArrow() {
        return actionBarBackArrow;
    }

    public void setActionBarBackArrow(ActionBarBackArrow actionBarBackArrow) {
        this.actionBarBackArrow = actionBarBackArrow;
    }

    public ActionBarGlobalSearch getActionBarGlobalSearch() {
        return actionBarGlobalSearch;
    }

    public void setActionBarGlobalSearch(ActionBarGlobalSearch actionBarGlobalSearch) {
        this.actionBarGlobalSearch = actionBarGlobalSearch;
    }
}
