/*
 * A serializable field and value pair for a search, written through setters only.
 */
package com.selvimex.domain;

import java.io.Serializable;

public class SearchCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;
	private String value;

	public void setField(String field) {
		this.field = field;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
