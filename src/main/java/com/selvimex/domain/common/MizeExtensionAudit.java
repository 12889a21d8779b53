/*
 * Abstract base over MizeExtension that exposes the inherited creator, updater and their string
 * dates for reading only; it declares no setters of its own.
 */
package com.selvimex.domain.common;

public abstract class MizeExtensionAudit extends MizeExtension {
	
	private static final long serialVersionUID = 852188322447444025L;
	
	public String getCreatedByUser() {
		return createdByUser;
	}

	public String getUpdatedByUser() {
		return updatedByUser;
	}
	
	public String getCreatedDate() {
		return createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}
}
