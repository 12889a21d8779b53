/*
 * Holds one node of the registration summary tree: display, lookup and screen-navigation values
 * kept as strings, plus a list of child nodes. RegistrationHelper finds nodes by comparing code
 * ignoring case.
 */
package com.selvimex.registration.common;

import java.util.ArrayList;

public class RegistrationSummeryItem {
    private String title;
    private String field;
    private String code;
    /**
     * Kept as a string; its getter isActive() returns this string rather than a boolean.
     */
    private String isActive;
    private String localeCodeForTitle;
    private String leftScreenCode;
    private String rightScreenCode;
    private String screenNumber;
    private String aliasTitle;


    /**
     * Starts at -1 until setItemLevel is called.
     */
    private int itemLevel=-1;
    /**
     * Starts as an empty list, so a new item has no children instead of a null list;
     * setSummeryItems can still replace it with null.
     */
    private ArrayList<RegistrationSummeryItem> summeryItems=new ArrayList<>();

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

    /**
     * Lookups in RegistrationHelper.getRegistrationSummeryItem call equalsIgnoreCase on this
     * value, so an item without a code ends that search with null.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String isActive() {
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

    public String getScreenNumber() {
        return screenNumber;
    }

    public void setScreenNumber(String screenNumber) {
        this.screenNumber = screenNumber;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(int itemLevel) {
        this.itemLevel = itemLevel;
    }

    public ArrayList<RegistrationSummeryItem> getSummeryItems() {
        return summeryItems;
    }

    public void setSummeryItems(ArrayList<RegistrationSummeryItem> summeryItems) {
        this.summeryItems = summeryItems;
    }
}
