/*
 * Left navigation styling held by Branding: a nested icon object, nested item and header text
 * objects, and a background colour string. All use plain accessors with no defaults.
 */
package com.selvimex.domain.cxcloudconfig;

public class LeftNavBranding {

    /**
     * The field is named leftNavIcon but typed LeftNavItemIcon. The accessors getLeftNavIcon and
     * setLeftNavIcon follow the field name, which also sets the bean property name.
     */
    private LeftNavItemIcon leftNavIcon;
    private LeftNavItemText leftNavItemText;
    private LeftNavHeaderItemText leftNavHeaderItemText;
    /**
     * This is the only plain string in the class. The value is stored as given, with no check on
     * its colour format.
     */
    private String leftNavBGColor;

    public LeftNavItemIcon getLeftNavIcon() {
        return leftNavIcon;
    }

    public void setLeftNavIcon(LeftNavItemIcon leftNavIcon) {
        this.leftNavIcon = leftNavIcon;
    }

    public LeftNavItemText getLeftNavItemText() {
        return leftNavItemText;
    }

    public void setLeftNavItemText(LeftNavItemText leftNavItemText) {
        this.leftNavItemText = leftNavItemText;
    }

    public LeftNavHeaderItemText getLeftNavHeaderItemText() {
        return leftNavHeaderItemText;
    }

    public void setLeftNavHeaderItemText(LeftNavHeaderItemText leftNavHeaderItemText) {
        this.leftNavHeaderItemText = leftNavHeaderItemText;
    }

    public String getLeftNavBGColor() {
        return leftNavBGColor;
    }

    public void setLeftNavBGColor(String leftNavBGColor) {
        this.leftNavBGColor = leftNavBGColor;
    }
}
