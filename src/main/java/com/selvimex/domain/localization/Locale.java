/*
 * Describes one locale: name, language code, a second language code, country code, an active
 * marker held as a string, and an int id. Every field has a getter and a setter.
 */
package com.selvimex.domain.localization;

import java.io.Serializable;

public class Locale implements Serializable {

	private static final long serialVersionUID = 1L;

	private String countryCode;
	/**
	 * A primitive int, so an unset id reads 0 rather than null.
	 */
	private int id;
	/**
	 * A String, not a boolean, so nothing here limits it to particular values.
	 */
	private String isActive;
	private String languageCode;
	private String languageCode2;
	private String name;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public int getId() {
		return id;
	}

	public String getIsActive() {
		return isActive;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getLanguageCode2() {
		return languageCode2;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setLanguageCode2(String languageCode2) {
		this.languageCode2 = languageCode2;
	}

	public void setName(String name) {
		this.name = name;
	}
}
