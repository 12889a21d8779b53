package com.selvimex.categoryinformation.common;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

/**
 * Gson model of one related-items tile: the module it opens (ACL code, entity name) and the
 * search attributes that pick the items of the selected category.
 */
public class CategoryPanelGridItem {

    @SerializedName("isSBExist")
    private boolean SBExist;
    private String itemAclCode;
    private String itemDefaultLabel;
    private String itemLocaleCode;
    private String itemEntityName;
    private LinkedList<Attribute> attributes;

    public boolean isSBExist() {
        return SBExist;
    }

    public String getItemAclCode() {
        return itemAclCode;
    }

    public String getItemDefaultLabel() {
        return itemDefaultLabel;
    }

    public String getItemLocaleCode() {
        return itemLocaleCode;
    }

    public String getItemEntityName() {
        return itemEntityName;
    }

    public LinkedList<Attribute> getAttributes() {
        return attributes;
    }
}
