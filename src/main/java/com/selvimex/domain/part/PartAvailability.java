/*
 * Read-only view of a part's code, name and available quantity; the quantity is a String, so
 * callers must parse it before doing arithmetic.
 */
package com.selvimex.domain.part;

import java.io.Serializable;

public class PartAvailability implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String availableQuantity;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getAvailableQuantity() {
		return availableQuantity;
	}
}
