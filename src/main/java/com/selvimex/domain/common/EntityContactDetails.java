/*
 * Serializable single contact detail: a type code for its kind, the value itself and an extension
 * value, all plain strings read and written directly.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityContactDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String extValue;
	private String typeCode;
	private String value;

	public String getExtValue() {
		return extValue;
	}

	public void setExtValue(String extValue) {
		this.extValue = extValue;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
}
