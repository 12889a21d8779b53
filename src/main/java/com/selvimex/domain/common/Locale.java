/*
 * Serializable locale record with an id, a name, an active flag, and two language codes and two
 * country codes. All of these are strings that the accessors copy in and out without validation.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class Locale implements Serializable {

	private static final long serialVersionUID = 1L;

	private String countryCode;
	private String id;
	/**
	 * The active flag is a string, not a boolean, so callers compare its text.
	 */
	private String isActive;
	private String languageCode;
	private String languageCode2;
	/**
	 * countryCode2 has a getter but no setter in this class, while languageCode2 has both.
	 */
	private String countryCode2;
	private String name;

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getCountryCode2() {
		return countryCode2;
	}

	public String getLanguageCode2() {
		return languageCode2;
	}

	public String getName() {
		return name;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLanguageCode2(String languageCode2) {
		this.languageCode2 = languageCode2;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
