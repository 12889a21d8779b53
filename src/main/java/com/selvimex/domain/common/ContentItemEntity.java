/*
 * Serializable inner part of a ContentItem holding a code, a type and one additional attribute,
 * all set as plain strings with no validation.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class ContentItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String addlAttribute1;
	private String code;
	private String type;

	public void setAddlAttribute1(String addlAttribute1) {
		this.addlAttribute1 = addlAttribute1;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setType(String type) {
		this.type = type;
	}
}
