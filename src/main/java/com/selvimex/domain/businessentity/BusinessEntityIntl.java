package com.selvimex.domain.businessentity;

import java.io.Serializable;

public class BusinessEntityIntl implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private com.selvimex.domain.common.Locale locale;
	private String middleInitial;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public com.selvimex.domain.common.Locale getLocale() {
		return locale;
	}

	public void setLocale(com.selvimex.domain.common.Locale locale) {
		this.locale = locale;
	}

	public String getMiddleInitial() {
		return middleInitial;
	}

	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}
}
