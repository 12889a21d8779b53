/*
 * A named value with a display format; the name and value can be set, while the format can only be
 * read.
 */
package com.selvimex.domain.home;

import java.io.Serializable;

public class Attributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String displayFormat;
	private String name;
	private String value;

	public String getDisplayFormat() {
		return displayFormat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
