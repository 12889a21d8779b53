/*
 * A key and value pair fixed at construction; only the key can be read back.
 */
package com.selvimex.domain;

import java.io.Serializable;

public class Filters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public Filters(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}
}
