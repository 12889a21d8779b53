/*
 * Plain mutable holder for one grid item's codes, default label, entity name, attribute name and
 * type, and two flags. It declares no constructor, so every String starts as null and both
 * booleans start as false until the setters run.
 */
package com.selvimex.customer360.common;

public class CustomerPanelGridItem {
    private String itemLocaleCode;
    private String itemAclCode;
    private String itemNewAclCode;
    private String itemDefaultLabel;
    private String itemEntityName;
    /**
     * Read and written through isSBExist and setSBExist; the setter's parameter is named SBExist,
     * so it assigns this field without needing this.
     */
    private boolean isSBExist;
    private String attributeNameType;

    public boolean isForceEnable() {
        return forceEnable;
    }

    public void setForceEnable(boolean forceEnable) {
        this.forceEnable = forceEnable;
    }

    /**
     * Declared after its accessors; like isSBExist, it stays false unless setForceEnable(true) is
     * called.
     */
    private boolean forceEnable;

    public boolean isSBExist() {
        return isSBExist;
    }

    public void setSBExist(boolean SBExist) {
        isSBExist = SBExist;
    }

    private String attributeName;
    public String getAttributeNameType() {
        return attributeNameType;
    }

    public void setAttributeNameType(String attributeNameType) {
        this.attributeNameType = attributeNameType;
    }

    public String getAttributeName() {
        return attributeName;
    }

    /**
     * The parameter is named attribute but it sets attributeName, which pairs with
     * attributeNameType above.
     */
    public void setAttributeName(String attribute) {
        this.attributeName = attribute;
    }



    public String getItemAclCode() {
        return itemAclCode;
    }

    public void setItemAclCode(String itemAclCode) {
        this.itemAclCode = itemAclCode;
    }

    public String getItemDefaultLabel() {
        return itemDefaultLabel;
    }

    public void setItemDefaultLabel(String itemDefaultLabel) {
        this.itemDefaultLabel = itemDefaultLabel;
    }

    public String getItemEntityName() {
        return itemEntityName;
    }

    public void setItemEntityName(String itemEntityName) {
        this.itemEntityName = itemEntityName;
    }

    public String getItemLocaleCode() {
        return itemLocaleCode;
    }

    public void setItemLocaleCode(String itemLocaleCode) {
        this.itemLocaleCode = itemLocaleCode;
    }

    public String getItemNewAclCode() {
        return itemNewAclCode;
    }

    public void setItemNewAclCode(String itemNewAclCode) {
        this.itemNewAclCode = itemNewAclCode;
    }
}
