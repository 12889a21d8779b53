/*
 * Serializable category holding a category code and its per-locale ProductCategoryIntl entries;
 * both are read through getters only and stay null until deserialized.
 */
package com.selvimex.domain.product;

import java.io.Serializable;
import java.util.List;

public class ProductCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryCode;
	private List<ProductCategoryIntl> intls;

	public String getCategoryCode() {
		return categoryCode;
	}

	public List<ProductCategoryIntl> getIntls() {
		return intls;
	}
}
