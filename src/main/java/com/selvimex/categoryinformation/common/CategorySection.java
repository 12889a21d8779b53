package com.selvimex.categoryinformation.common;

import java.util.LinkedList;

/**
 * Gson model of one section of the category information screens: its screen code, title, page
 * number, the screens before and after it, and its child sections.
 */
public class CategorySection {

    private String sectionCode;
    private String name;
    private String localeCode;
    private String pageNo;
    private String prevScreen;
    private String nextScreen;
    private LinkedList<CategorySection> childSections;

    public String getSectionCode() {
        return sectionCode;
    }

    public String getName() {
        return name;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPrevScreen() {
        return prevScreen;
    }

    public String getNextScreen() {
        return nextScreen;
    }

    public LinkedList<CategorySection> getChildSections() {
        return childSections;
    }
}
