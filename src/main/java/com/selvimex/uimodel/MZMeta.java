/*
 * Wraps a single meta string with plain get and set access.
 */
package com.selvimex.uimodel;

public class MZMeta {
	 String meta;

	public String getMeta() {
		return meta;
	}

	public void setMeta(String meta) {
		this.meta = meta;
	}
}
