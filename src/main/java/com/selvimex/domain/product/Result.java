/*
 * Serializable read-only code-and-name pair; CoverageType holds a list of these.
 */
package com.selvimex.domain.product;

import java.io.Serializable;

public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
