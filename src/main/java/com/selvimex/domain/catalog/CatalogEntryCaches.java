/*
 * Serializable record of one cached catalog entry: a code, a display name and two flag fields, all
 * kept as strings exactly as set. The fixed serialVersionUID keeps serialized forms readable
 * across field changes that Java serialization treats as compatible.
 */
package com.selvimex.domain.catalog;

import java.io.Serializable;

public class CatalogEntryCaches implements Serializable {

	private static final long serialVersionUID = 1L;
	private String entryCode;
	private String entryName;
	/**
	 * Flag held as a String rather than a boolean, so it may be null or any text; nothing here
	 * parses it.
	 */
	private String isActive;
	private String isDefault;

	public String getEntryCode() {
		return entryCode;
	}

	public void setEntryCode(String entryCode) {
		this.entryCode = entryCode;
	}

	public String getEntryName() {
		return entryName;
	}

	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}

	public String getIsActive() {
		return isActive;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
