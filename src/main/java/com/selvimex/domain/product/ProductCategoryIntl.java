/*
 * Serializable localized entry carrying a single read-only name for a product category.
 */
package com.selvimex.domain.product;

import java.io.Serializable;

public class ProductCategoryIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
