/*
 * Serializable field property with name, value and formula strings, plus fmlaResult, which has a
 * getter but no setter here.
 */
package com.selvimex.domain.form;

import java.io.Serializable;

public class FieldProperties implements Serializable {

	private static final long serialVersionUID = 1L;
	private String formula;
	private String name;
	private String value;
	/**
	 * Nothing in this class evaluates formula, so fmlaResult is not derived from it here.
	 */
	private String fmlaResult;

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFmlaResult() {
		return fmlaResult;
	}
}
