/*
 * Holds a label's name and description, each with a getter and a setter and no checks on the
 * values stored.
 */
package com.selvimex.domain.localization;

import java.io.Serializable;

public class LocaleLabel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String name;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}
}
