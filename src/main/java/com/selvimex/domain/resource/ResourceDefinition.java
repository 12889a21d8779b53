/*
 * Pairs a resource code with a textual id (a String, not a Long), each set through its own setter.
 */
package com.selvimex.domain.resource;

import java.io.Serializable;

public class ResourceDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String id;

	public void setCode(String code) {
		this.code = code;
	}

	public void setId(String id) {
		this.id = id;
	}
}
