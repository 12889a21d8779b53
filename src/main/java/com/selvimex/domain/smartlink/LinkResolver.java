/*
 * Holds a type string and a data string, both settable but not readable through this class.
 */
package com.selvimex.domain.smartlink;

import java.io.Serializable;

public class LinkResolver implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;
	private String data;

	public void setType(String type) {
		this.type = type;
	}

	public void setData(String data) {
		this.data = data;
	}
}
