package com.selvimex.categoryinformation.common;

/**
 * Gson model of one search attribute of a tile. Its value is either fixed (attributeValue) or
 * taken from the selected category under attributeMapModalKey.
 */
public class Attribute {

    private String attributeName;
    private String attributeCondition;
    private String attributeValue;
    private String attributeMapModalKey;

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeCondition() {
        return attributeCondition;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeMapModalKey() {
        return attributeMapModalKey;
    }
}
