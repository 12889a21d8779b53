package com.selvimex.androidutils.enhancedschematics;

import org.jsoup.nodes.Element;

/**
 * A part number found in a schematic drawing: where it is drawn and its text element.
 */
public class SearchedTextContent {
    private float x;
    private float y;
    private String textName;
    private Element parentElement;
    private Element currentElement;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public void setParentElement(Element parentElement) {
        this.parentElement = parentElement;
    }

    public Element getCurrentElement() {
        return currentElement;
    }

    public void setCurrentElement(Element currentElement) {
        this.currentElement = currentElement;
    }
}
