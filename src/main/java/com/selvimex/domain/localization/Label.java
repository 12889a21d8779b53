/*
 * Holds a localized label's code, name, short description, language and country codes, tenant id
 * and last access time. countryCode, languageCode and tenantId can only be set, and shortDesc can
 * only be read, through this class.
 */
package com.selvimex.domain.localization;

import java.io.Serializable;

public class Label implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String countryCode;
	private String languageCode;
	private String lastAccessedTime;
	private String name;
	private String shortDesc;
	/**
	 * Set-only, so the tenant a label belongs to cannot be read back here.
	 */
	private String tenantId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
