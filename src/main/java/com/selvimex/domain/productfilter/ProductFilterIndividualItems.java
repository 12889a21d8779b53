/*
 * Serializable, fully mutable set of three filter strings (brand, category and model), each with a
 * getter and a setter and none validated; a field that is never set stays null.
 */
package com.selvimex.domain.productfilter;

import java.io.Serializable;

public class ProductFilterIndividualItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brand;
	private String category;
	private String model;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
