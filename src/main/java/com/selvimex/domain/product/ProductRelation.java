/*
 * Serializable link from one product to another Product, read through getRelatedProduct and null
 * until filled.
 */
package com.selvimex.domain.product;

import java.io.Serializable;

public class ProductRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Product relatedProduct;

	public Product getRelatedProduct() {
		return relatedProduct;
	}
}
