/*
 * Identifies a child business entity by code and type code only, both read-only through getters.
 */
package com.selvimex.domain.businessentity;

import java.io.Serializable;

public class ChildBusinessEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String typeCode;
	private String code;

	public String getTypeCode() {
		return typeCode;
	}

	public String getCode() {
		return code;
	}
}
