/*
 * Holds one text colour; within this package, the simple name Error means this class.
 */
package com.selvimex.domain.cxcloudconfig;

public class Error {

	private String textColor;

	public String getTextColor() {
		return textColor;
	}
}
