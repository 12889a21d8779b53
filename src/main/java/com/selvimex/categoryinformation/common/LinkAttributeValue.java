/*
 * Plain data holder for one web link of a category: its title, access URL, group string, and the
 * category codes and names it belongs to. The same type can also act as a wrapper whose
 * valueLinkedList carries a list of such links. Only title, accessURL, the group string and the
 * list can be read back; the other fields have setters only.
 */
package com.selvimex.categoryinformation.common;

import java.util.LinkedList;

/**
 * One web link of a category (title, URL, group) or, as a holder, the list of all of them.
 */
public class LinkAttributeValue {

    private String id;
    private String master_Id;
    private String title;
    private String accessURL;
    private String source;
    private String weblinkgroup_strings;
    private String categoryCodes;
    private String categoryNames;
    /**
     * Used when the object acts as the holder; each entry is itself a LinkAttributeValue, and the
     * field stays null until a caller sets it.
     */
    private LinkedList<LinkAttributeValue> valueLinkedList;

    public void setId(String id) {
        this.id = id;
    }

    public void setMaster_Id(String master_Id) {
        this.master_Id = master_Id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccessURL() {
        return accessURL;
    }

    public void setAccessURL(String accessURL) {
        this.accessURL = accessURL;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getWeblinkgroup_strings() {
        return weblinkgroup_strings;
    }

    public void setWeblinkgroup_strings(String weblinkgroup_strings) {
        this.weblinkgroup_strings = weblinkgroup_strings;
    }

    public void setCategoryCodes(String categoryCodes) {
        this.categoryCodes = categoryCodes;
    }

    public void setCategoryNames(String categoryNames) {
        this.categoryNames = categoryNames;
    }

    public LinkedList<LinkAttributeValue> getValueLinkedList() {
        return valueLinkedList;
    }

    public void setValueLinkedList(LinkedList<LinkAttributeValue> valueLinkedList) {
        this.valueLinkedList = valueLinkedList;
    }
}
