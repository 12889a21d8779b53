/*
 * Serializable named catalog with its list of CatalogEntry objects and a last-accessed time kept
 * as text; CatalogNamesArray groups many of these. Setters store what they are given without
 * copying or checking.
 */
package com.selvimex.domain.catalog;

import java.io.Serializable;
import java.util.List;

public class CatalogNames implements Serializable {

	private static final long serialVersionUID = 1L;
	private String catalogName;
	private List<CatalogEntry> catalogEntry;
	private String lastAccessedTime;

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public void setCatalogEntry(List<CatalogEntry> catalogEntry) {
		this.catalogEntry = catalogEntry;
	}

	public void setLastAccessedTime(String lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}
}
