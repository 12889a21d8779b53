/*
 * Holds one icon drawable name, read through a getter with no setter.
 */
package com.selvimex.domain.cxcloudconfig;

public class ActionBarOverFlowMenuIcon {

	private String iconDrawableName;

	public String getIconDrawableName() {
		return iconDrawableName;
	}
}
