/*
 * Holds a bottom bar background colour and a font colour, both read-only strings.
 */
package com.selvimex.domain.cxcloudconfig;

public class BottomBarColors {

	private String bottomBarBGColor;
	private String fontColor;

	public String getBottomBarBGColor() {
		return bottomBarBGColor;
	}

	public String getFontColor() {
		return fontColor;
	}
}
