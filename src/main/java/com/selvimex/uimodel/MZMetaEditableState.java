/*
 * Holds an array of entity status strings, stored and returned by reference.
 */
package com.selvimex.uimodel;

public class MZMetaEditableState {
	private String[] entityStatus;

	public String[] getEntityStatus() {
		return entityStatus;
	}

	public void setEntityStatus(String[] entityStatus) {
		this.entityStatus = entityStatus;
	}
}
