/*
 * Holds one icon colour string, exposed by a getter with no setter.
 */
package com.selvimex.domain.cxcloudconfig;

public class UserIcon {

	private String iconColor;

	public String getIconColor() {
		return iconColor;
	}
}
