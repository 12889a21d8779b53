/*
 * Serializable, set-only request built from a type, an active flag, a locale, an array of
 * CriteriaList entries and an allCatalog flag.
 */
package com.selvimex.domain.form;

import java.io.Serializable;

public class EntityXRefRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;
	private String isActive;
	/**
	 * With no import, Locale resolves to a type in this package, not
	 * com.selvimex.domain.common.Locale.
	 */
	private Locale locale;
	private CriteriaList[] criteriaList;
	/**
	 * allCatalog is a Boolean object, so besides true or false it can stay null.
	 */
	private Boolean allCatalog;

	public void setType(String type) {
		this.type = type;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setCriteriaList(CriteriaList[] criteriaList) {
		this.criteriaList = criteriaList;
	}

	public void setAllCatalog(Boolean allCatalog) {
		this.allCatalog = allCatalog;
	}
}
