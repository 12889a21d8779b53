/*
 * Wraps one BrandItem for a business entity, read-only through its getter.
 */
package com.selvimex.domain.businessentity;

import com.selvimex.domain.brand.BrandItem;
import java.io.Serializable;

public class BusinessEntityBrand implements Serializable {

	private static final long serialVersionUID = 1L;
	private BrandItem brand;

	public BrandItem getBrand() {
		return brand;
	}
}
