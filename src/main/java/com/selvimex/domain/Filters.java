package com.selvimex.domain;

import java.io.Serializable;

public class Filters implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	public String getKey() {
		return key;
	}
}
