/*
 * Serializable pointer from a serial to its parent unit by serial number and model; only the
 * parent serial number can be set from Java.
 */
package com.selvimex.domain.product;

import java.io.Serializable;

public class ProductSerialRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parentSerialNumber;
	private String parentModel;

	public String getParentSerialNumber() {
		return parentSerialNumber;
	}

	public void setParentSerialNumber(String parentSerialNumber) {
		this.parentSerialNumber = parentSerialNumber;
	}

	public String getParentModel() {
		return parentModel;
	}
}
