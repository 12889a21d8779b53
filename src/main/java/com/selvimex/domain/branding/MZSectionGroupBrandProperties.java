/*
 * Holds a single string, attachImgName, as a public field with a plain getter and setter; it
 * extends nothing, so it inherits no MZBrandCommon members.
 */
package com.selvimex.domain.branding;

public class MZSectionGroupBrandProperties {
	public String attachImgName;

	public String getAttachImgName() {
		return attachImgName;
	}

	public void setAttachImgName(String attachImgName) {
		this.attachImgName = attachImgName;
	}

}
