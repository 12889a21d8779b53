/*
 * Holds one URL string, read through a getter with no setter.
 */
package com.selvimex.domain.cxcloudconfig;

public class AppImage {

	private String url;

	public String getUrl() {
		return url;
	}
}
