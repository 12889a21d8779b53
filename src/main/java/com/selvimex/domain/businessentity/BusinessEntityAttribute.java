/*
 * Holds extra business-entity attributes: two String flags set through setters, and a region and
 * url read through getters.
 */
package com.selvimex.domain.businessentity;

import java.io.Serializable;

public class BusinessEntityAttribute implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * These flags are Strings, not booleans.
	 */
	private String isPromoted;
	private String isServiceProvider;
	private String region;
	private String url;

	public void setIsPromoted(String isPromoted) {
		this.isPromoted = isPromoted;
	}

	public void setIsServiceProvider(String isServiceProvider) {
		this.isServiceProvider = isServiceProvider;
	}

	public String getRegion() {
		return region;
	}

	public String getUrl() {
		return url;
	}
}
