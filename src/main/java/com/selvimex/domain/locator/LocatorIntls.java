package com.selvimex.domain.locator;

import java.io.Serializable;

public class LocatorIntls implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
