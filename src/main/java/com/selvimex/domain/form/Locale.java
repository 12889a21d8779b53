/*
 * Holds a language and a country code; with only setters, the values are written here but never
 * read back through this class.
 */
package com.selvimex.domain.form;

import java.io.Serializable;

public class Locale implements Serializable {

	private static final long serialVersionUID = 1L;
	private String languageCode;
	private String countryCode;

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
