/*
 * Serializable country record with a code, a second code field named code3, a region, an active
 * flag, a display name, a numeric id and a list of CountryIntl entries, each holding a name.
 * EntityAddress refers to one of these.
 */
package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class Country implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String code3;
	private String countryRegion;
	private List<CountryIntl> intls;
	private String isActive;
	private String name;
	/**
	 * Boxed Long, so it can be null; unboxing it while null throws NullPointerException.
	 */
	private Long id;

	public String getCode() {
		return code;
	}

	public String getCode3() {
		return code3;
	}

	public void setCode3(String code3) {
		this.code3 = code3;
	}

	public String getCountryRegion() {
		return countryRegion;
	}

	public List<CountryIntl> getIntls() {
		return intls;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
