/*
 * Records when and by whom an entity was resolved, both as free text, plus an entity type that has
 * only a getter.
 */
package com.selvimex.domain.serviceentity;

import java.io.Serializable;

public class EntityResolution implements Serializable {

	private static final long serialVersionUID = 1L;
	private String entityType;
	private String resolutionDate;
	private String resolutionBy;

	public String getEntityType() {
		return entityType;
	}

	public void setResolutionDate(String resolutionDate) {
		this.resolutionDate = resolutionDate;
	}

	public void setResolutionBy(String resolutionBy) {
		this.resolutionBy = resolutionBy;
	}
}
