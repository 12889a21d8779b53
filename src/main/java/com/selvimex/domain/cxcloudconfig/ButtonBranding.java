/*
 * Button styling: background and left-icon colours as plain strings plus a nested ButtonText
 * object. Each has a bare getter and setter and is null until set.
 */
package com.selvimex.domain.cxcloudconfig;

public class ButtonBranding {
    private String buttonBgColor;
    private String buttonLeftIconColor;



    /**
     * Text styling is a separate object rather than a string, so a caller must null-check it
     * before reading its members.
     */
    private ButtonText buttonText;

    public String getButtonLeftIconColor() {
        return buttonLeftIconColor;
    }

    public void setButtonLeftIconColor(String buttonLeftIconColor) {
        this.buttonLeftIconColor = buttonLeftIconColor;
    }

    public String getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(String buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public ButtonText getButtonText() {
        return buttonText;
    }

    public void setButtonText(ButtonText buttonText) {
        this.buttonText = buttonText;
    }
}
