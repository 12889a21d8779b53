/*
 * Holds a localized name and description with their locale; only the name has a setter.
 */
package com.selvimex.domain.form;

import java.io.Serializable;

public class Intl implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Named in full because this package declares its own Locale, which the short name would
	 * otherwise mean.
	 */
	private com.selvimex.domain.common.Locale locale;
	private String name;
	private String description;

	public com.selvimex.domain.common.Locale getLocale() {
		return locale;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}
}
