package com.selvimex.style;

import java.io.Serializable;

/**
 * Look of one text or icon element of a component, as given in the branding JSON.
 */
public class StyleItem implements Serializable {

    private String fontName;
    private String fontSize;
    private String textColor;
    private String icon;
    private String iconColor;

    public String getFontName() {
        return fontName;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconColor() {
        return iconColor;
    }
}
