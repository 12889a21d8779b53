/*
 * Holds one localized brand name, read-only through its getter.
 */
package com.selvimex.domain.brand;

import java.io.Serializable;

public class BrandIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
