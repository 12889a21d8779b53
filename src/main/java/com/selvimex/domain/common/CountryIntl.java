/*
 * Serializable holder of one country name, listed in the intls field of Country.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class CountryIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
