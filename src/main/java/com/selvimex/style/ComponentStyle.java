package com.selvimex.style;

import java.io.Serializable;
import java.util.Map;

/**
 * Branding of the dynamic components: title and value text, named icons and the colour of each
 * message severity ("1".."5").
 */
public class ComponentStyle implements Serializable {

    private StyleItem title;
    private StyleItem value;
    private Map<String, StyleItem> icons;
    private Map<String, String> errorSeverityColor;

    public StyleItem getTitle() {
        return title;
    }

    public StyleItem getValue() {
        return value;
    }

    public Map<String, StyleItem> getIcons() {
        return icons;
    }

    public Map<String, String> getErrorSeverityColor() {
        return errorSeverityColor;
    }
}
