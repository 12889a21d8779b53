/*
 * A brand assigned to a user: its code, its localized entries and a default flag kept as text.
 */
package com.selvimex.domain.user;

import com.selvimex.domain.brand.BrandIntl;
import java.io.Serializable;

public class UserBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private BrandIntl[] intls;
	private String isDefault;

	public String getCode() {
		return code;
	}

	/**
	 * Returns the array itself, so callers can change its elements.
	 */
	public BrandIntl[] getIntls() {
		return intls;
	}

	public String getIsDefault() {
		return isDefault;
	}
}
