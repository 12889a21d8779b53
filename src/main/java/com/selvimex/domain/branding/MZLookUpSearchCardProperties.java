/*
 * Carries five string settings on top of MZBrandCommon: a colour and a size for main and sub
 * search info text, plus a background colour. Each is a public field with a matching plain getter
 * and setter; nothing is validated or converted, and an unset value reads back as null.
 */
package com.selvimex.domain.branding;

public class MZLookUpSearchCardProperties extends MZBrandCommon {
    public String mainSearchFieldInfoTextColor;
    public String subSearchFieldInfoTextColor;
    /**
     * Sizes are kept as strings, not numbers, so no parsing or range check happens here; "14" and
     * "abc" are stored alike.
     */
    public String mainSearchFieldInfoTextSize;
    public String subSearchFieldInfoTextSize;
    public String backgroundColor;

    public String getMainSearchFieldInfoTextColor() {
        return mainSearchFieldInfoTextColor;
    }

    public void setMainSearchFieldInfoTextColor(String mainSearchFieldInfoTextColor) {
        this.mainSearchFieldInfoTextColor = mainSearchFieldInfoTextColor;
    }

    public String getSubSearchFieldInfoTextColor() {
        return subSearchFieldInfoTextColor;
    }

    public void setSubSearchFieldInfoTextColor(String subSearchFieldInfoTextColor) {
        this.subSearchFieldInfoTextColor = subSearchFieldInfoTextColor;
    }

    public String getMainSearchFieldInfoTextSize() {
        return mainSearchFieldInfoTextSize;
    }

    public void setMainSearchFieldInfoTextSize(String mainSearchFieldInfoTextSize) {
        this.mainSearchFieldInfoTextSize = mainSearchFieldInfoTextSize;
    }

    public String getSubSearchFieldInfoTextSize() {
        return subSearchFieldInfoTextSize;
    }

    public void setSubSearchFieldInfoTextSize(String subSearchFieldInfoTextSize) {
        this.subSearchFieldInfoTextSize = subSearchFieldInfoTextSize;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

}
