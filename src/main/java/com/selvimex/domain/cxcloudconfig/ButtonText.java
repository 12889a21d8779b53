/*
 * Holds one text colour string, exposed by a getter with no setter.
 */
package com.selvimex.domain.cxcloudconfig;

public class ButtonText {

	private String textColor;

	public String getTextColor() {
		return textColor;
	}
}
