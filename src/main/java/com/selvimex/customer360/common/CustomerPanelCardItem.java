/*
 * Holds one label-and-value entry for a card: a fallback label, a locale code used to look up a
 * translated label, the displayed value and a map key. CustomerPreviewCardAdapter reads the first
 * three when it binds a row.
 */
package com.selvimex.customer360.common;

public class CustomerPanelCardItem {
    private String defaultNameTxt;
    private String nameLocaleCode;
    private String value;
    private String mapModelKey;

    /**
     * All four values are stored exactly as passed, nulls included; nothing is checked.
     */
    public CustomerPanelCardItem(String defaultNameTxt,String nameLocaleCode,String value,String mapModelKey){
        this.defaultNameTxt=defaultNameTxt;
        this.nameLocaleCode=nameLocaleCode;
        this.value=value;
        this.mapModelKey=mapModelKey;
    }

    public String getMapModelKey() {
        return mapModelKey;
    }

    public void setMapModelKey(String mapModelKey) {
        this.mapModelKey = mapModelKey;
    }

    public String getDefaultNameTxt() {
        return defaultNameTxt;
    }

    public void setDefaultNameTxt(String defaultNameTxt) {
        this.defaultNameTxt = defaultNameTxt;
    }

    public String getNameLocaleCode() {
        return nameLocaleCode;
    }

    public void setNameLocaleCode(String nameLocaleCode) {
        this.nameLocaleCode = nameLocaleCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
