/*
 * Has getters only, with no setters or constructor. Its values can only be filled by something
 * that sets fields directly, such as a reflection-based JSON parser.
 */
package com.selvimex.locator.common;

/**
 * One dynamic overview button from locator_overview_buttons.json.
 */
public class Locator_Overview_Options {
    private String id;
    private String name;
    private String type;
    private String value;
    private String info;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getInfo() {
        return info;
    }
}
