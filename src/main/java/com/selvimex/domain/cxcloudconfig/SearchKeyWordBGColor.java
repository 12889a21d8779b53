/*
 * Holds one font colour string, exposed by a getter with no setter.
 */
package com.selvimex.domain.cxcloudconfig;

public class SearchKeyWordBGColor {

	private String fontColor;

	public String getFontColor() {
		return fontColor;
	}
}
