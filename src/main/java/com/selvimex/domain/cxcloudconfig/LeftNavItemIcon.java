/*
 * Holds the selected colour of a left navigation icon, read through a getter.
 */
package com.selvimex.domain.cxcloudconfig;

public class LeftNavItemIcon {

	private String leftNavIconSelectedColor;

	public String getLeftNavIconSelectedColor() {
		return leftNavIconSelectedColor;
	}
}
