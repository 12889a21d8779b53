/*
 * Plain holder for one product panel grid entry: a boolean flag, a default label, a locale code,
 * an entity name, an attribute name and the itemAclCode and itemNewAclCode strings. Each field has
 * a getter and a setter that perform no checks.
 */
package com.selvimex.productinformation.common;

public class ProductPanelGridItem {

    /**
     * Starts false, and every string field starts null, because nothing is set at construction.
     */
    private boolean isSBExist;
    private String itemAclCode;
    private String itemDefaultLabel;
    private String itemLocaleCode;
    private String itemEntityName;
    private String itemNewAclCode;
    private String attributeName;

    public boolean isSBExist() {
        return isSBExist;
    }

    /**
     * The parameter is spelled SBExist, so the field is assigned without this; giving the
     * parameter the field's exact name would turn this line into a self-assignment.
     */
    public void setSBExist(boolean SBExist) {
        isSBExist = SBExist;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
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
