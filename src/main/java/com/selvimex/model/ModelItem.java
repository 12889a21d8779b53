/*
 * Serializable holder for a model's name and model code. serialVersionUID is fixed at 1, so
 * serialized forms stay readable while the fields are unchanged.
 */
package com.selvimex.model;

import java.io.Serializable;

public class ModelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String modelCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModelCode() {
		return modelCode;
	}

	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}
}
