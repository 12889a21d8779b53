/*
 * Holds the colours of a left navigation item: normal background, selected background, selected
 * text and plain text, all strings read through getters with no setters here.
 */
package com.selvimex.domain.cxcloudconfig;

public class LeftNavItemText {

	private String leftNavItemBGColor;
	private String leftNavItemSelectedBGColor;
	private String leftNavItemSelectedTextColor;
	private String textColor;

	public String getLeftNavItemBGColor() {
		return leftNavItemBGColor;
	}

	public String getLeftNavItemSelectedBGColor() {
		return leftNavItemSelectedBGColor;
	}

	public String getLeftNavItemSelectedTextColor() {
		return leftNavItemSelectedTextColor;
	}

	public String getTextColor() {
		return textColor;
	}
}
