/*
 * Serializable value object for one dropdown entry, with the flags kept as strings. toString
 * returns only the display name, so list adapters that render items through toString, such as
 * ArrayAdapter, show the name.
 */
package com.selvimex.common;

import java.io.Serializable;

/**
 * One choice of a dropdown: code, display name and the catalog flags.
 */
public class DropdownModel implements Serializable {

    private String code;
    private String code3;
    private String name;
    private String isActive;
    private String isDefault;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode3() {
        return code3;
    }

    public void setCode3(String code3) {
        this.code3 = code3;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        // Gives null when no name was ever set.
        return name;
    }
}
