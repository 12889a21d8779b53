/*
 * Serializable coded attribute of an entity: a code, a text value and a unit of measure held in
 * uom, with a getter for each.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String uom;
	private String value;

	public String getCode() {
		return code;
	}

	public String getUom() {
		return uom;
	}

	public String getValue() {
		return value;
	}
}
