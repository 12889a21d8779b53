/*
 * Holds the background colour and text colour of a left navigation header item, both read-only.
 */
package com.selvimex.domain.cxcloudconfig;

public class LeftNavHeaderItemText {

	private String leftNavHeaderItemBGColor;
	private String textColor;

	public String getLeftNavHeaderItemBGColor() {
		return leftNavHeaderItemBGColor;
	}

	public String getTextColor() {
		return textColor;
	}
}
