/*
 * Serializable category with a name, a category code and an array of Intl values.
 */
package com.selvimex.domain.category;

import com.selvimex.domain.form.Intl;
import java.io.Serializable;

public class CategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String categoryCode;
	private Intl[] intls;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	/**
	 * Returns the stored array itself, not a copy, so writes into its elements change this item.
	 */
	public Intl[] getIntls() {
		return intls;
	}
}
