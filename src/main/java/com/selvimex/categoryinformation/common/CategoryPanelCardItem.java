package com.selvimex.categoryinformation.common;

/**
 * Gson model of one summary card row: its label and the category value found under mapModelKey.
 */
public class CategoryPanelCardItem {

    private String defaultNameTxt;
    private String nameLocaleCode;
    private String mapModelKey;
    private String value;

    public String getDefaultNameTxt() {
        return defaultNameTxt;
    }

    public String getNameLocaleCode() {
        return nameLocaleCode;
    }

    public String getMapModelKey() {
        return mapModelKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
