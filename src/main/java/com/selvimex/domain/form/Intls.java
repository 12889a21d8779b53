/*
 * Pairs a name with a locale from the common package, named in full because this package has its
 * own Locale class.
 */
package com.selvimex.domain.form;

import java.io.Serializable;

public class Intls implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private com.selvimex.domain.common.Locale locale;

	public String getName() {
		return name;
	}

	public com.selvimex.domain.common.Locale getLocale() {
		return locale;
	}

	public void setLocale(com.selvimex.domain.common.Locale locale) {
		this.locale = locale;
	}
}
