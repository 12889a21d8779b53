/*
 * Five colour strings for the home grid (icon, hexagon, title, card background and selected
 * title), each with a plain getter and setter and null until set.
 */
package com.selvimex.domain.cxcloudconfig;

public class HomeGrid {

    /**
     * These fields use package-private access rather than private. Other classes in this package
     * can read or change them directly without going through the setters.
     */
    String iconColor;
    String hexagonColor;
    String titleColor;
    String cardBgColor;
    /**
     * The selected title colour is kept apart from titleColor. Nothing here chooses between the
     * two.
     */
    String selectedTitleColor;

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getHexagonColor() {
        return hexagonColor;
    }

    public void setHexagonColor(String hexagonColor) {
        this.hexagonColor = hexagonColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getCardBgColor() {
        return cardBgColor;
    }

    public void setCardBgColor(String cardBgColor) {
        this.cardBgColor = cardBgColor;
    }

    public String getSelectedTitleColor() {
        return selectedTitleColor;
    }

    public void setSelectedTitleColor(String selectedTitleColor) {
        this.selectedTitleColor = selectedTitleColor;
    }
}
