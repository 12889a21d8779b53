/*
 * Holds one entry of a summary tree: its title, alias and title locale code, a screen number,
 * field and code, and the codes of the screens to its left and right. It also keeps an item level,
 * an active flag stored as text, and its child entries.
 */
package com.selvimex.support.common;

import java.util.ArrayList;

public class SupportSummaryDomain {
    private String screenNumber;
    private String title;
    private String aliasTitle;
    private String field;
    private String code;
    /**
     * Stays -1 until a level is set, which keeps an unset level apart from level 0.
     */
    private int itemLevel = -1;
    private String isActive;
    private String localeCodeForTitle;
    private String leftScreenCode;
    private String rightScreenCode;
    /**
     * Starts as an empty list, so children can be added straight through the getter, which hands
     * out this same list.
     */
    private ArrayList<SupportSummaryDomain> summeryItems = new ArrayList<SupportSummaryDomain>();

    public String getScreenNumber() {
        return screenNumber;
    }

    public void setScreenNumber(String screenNumber) {
        this.screenNumber = screenNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAliasTitle() {
        return aliasTitle;
    }

    public void setAliasTitle(String aliasTitle) {
        this.aliasTitle = aliasTitle;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(int itemLevel) {
        this.itemLevel = itemLevel;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getLocaleCodeForTitle() {
        return localeCodeForTitle;
    }

    public void setLocaleCodeForTitle(String localeCodeForTitle) {
        this.localeCodeForTitle = localeCodeForTitle;
    }

    public String getLeftScreenCode() {
        return leftScreenCode;
    }

    public void setLeftScreenCode(String leftScreenCode) {
        this.leftScreenCode = leftScreenCode;
    }

    public String getRightScreenCode() {
        return rightScreenCode;
    }

    public void setRightScreenCode(String rightScreenCode) {
        this.rightScreenCode = rightScreenCode;
    }

    public ArrayList<SupportSummaryDomain> getSummeryItems() {
        return summeryItems;
    }

    /**
     * Replaces the child list outright; passing null makes later getter calls return null.
     */
    public void setSummeryItems(ArrayList<SupportSummaryDomain> summeryItems) {
        this.summeryItems = summeryItems;
    }
}
