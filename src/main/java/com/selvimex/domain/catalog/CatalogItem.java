/*
 * Serializable description of one catalog for a tenant: its id and name, the language and country
 * it is for, a default item given by code and name, the time it was last accessed, and the list of
 * cached entries it carries. Every accessor reads or writes a field directly with no checks, so
 * any field may be null until set. The entries list returned is the same object that was set, so
 * changes made to it show through this item.
 */
package com.selvimex.domain.catalog;

import java.io.Serializable;
import java.util.List;

public class CatalogItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept by reference; an empty list and null are both possible and are not told apart here.
	 */
	private List<CatalogEntryCaches> catalogEntryCaches;
	private String defaultItemCode;
	private String catalogName;
	private String languageCode;
	private String countryCode;
	private String catalogId;
	private String defaultItemName;
	/**
	 * Stored as text with no parsing or format check.
	 */
	private String lastAccessedTime;
	private String tenantId;

	public List<CatalogEntryCaches> getCatalogEntryCaches() {
		return catalogEntryCaches;
	}

	public void setCatalogEntryCaches(List<CatalogEntryCaches> catalogEntryCaches) {
		this.catalogEntryCaches = catalogEntryCaches;
	}

	public String getDefaultItemCode() {
		return defaultItemCode;
	}

	public void setDefaultItemCode(String defaultItemCode) {
		this.defaultItemCode = defaultItemCode;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getDefaultItemName() {
		return defaultItemName;
	}

	public void setDefaultItemName(String defaultItemName) {
		this.defaultItemName = defaultItemName;
	}

	public String getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void setLastAccessedTime(String lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
}
