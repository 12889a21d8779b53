/*
 * Describes a brand by code and name, with its localized names in an array.
 */
package com.selvimex.domain.brand;

import java.io.Serializable;

public class BrandItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String brandName;
	private String code;
	private BrandIntl[] intls;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public BrandIntl[] getIntls() {
		return intls;
	}
}
