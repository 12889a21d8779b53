/*
 * Holds a localized message record keyed by code, country and language, with a short description,
 * all as plain Serializable strings.
 */
package com.selvimex.domain.appmsg;

import java.util.List;
import java.io.Serializable;

public class AppMessageEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A nested list of the same type, stored by reference through the setter.
	 */
	private List<AppMessageEntity> appMessages;

	private String code;
	private String countryCode;
	private String languageCode;
	/**
	 * Kept as a String, so no time format is parsed or checked here.
	 */
	private String lastAccessedTime;
	private String shortDesc;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void setLastAccessedTime(String lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public void setAppMessages(List<AppMessageEntity> appMessages) {
		this.appMessages = appMessages;
	}
}
