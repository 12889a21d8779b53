/*
 * Holds one text colour string, exposed by a getter with no setter.
 */
package com.selvimex.domain.cxcloudconfig;

public class ForgotText {

	private String textColor;

	public String getTextColor() {
		return textColor;
	}
}
