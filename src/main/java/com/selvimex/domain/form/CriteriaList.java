/*
 * Serializable type and value pair, set-only here, used as an element of EntityXRefRequest's
 * criteria array.
 */
package com.selvimex.domain.form;

import java.io.Serializable;

public class CriteriaList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;
	private String value;

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
