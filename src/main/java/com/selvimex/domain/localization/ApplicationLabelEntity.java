/*
 * Holds one application label's code, name, description, language and country codes and last
 * access time. It can also nest a list of further labels of the same type.
 */
package com.selvimex.domain.localization;

import java.util.List;
import java.io.Serializable;

public class ApplicationLabelEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A self-typed list with a setter but no getter, so nested labels can be attached here but not
	 * read back through this class.
	 */
	private List<ApplicationLabelEntity> applicationLabels;

	private String code;
	private String countryCode;
	private String description;
	private String languageCode;
	/**
	 * Kept as a string; nothing here parses it, so its format is whatever the writer supplies.
	 */
	private String lastAccessedTime;
	private String name;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setApplicationLabels(List<ApplicationLabelEntity> applicationLabels) {
		this.applicationLabels = applicationLabels;
	}
}
