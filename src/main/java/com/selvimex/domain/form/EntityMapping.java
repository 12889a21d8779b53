/*
 * Serializable mapping from one entity type to a list of FieldMapping entries, both read-only
 * here.
 */
package com.selvimex.domain.form;

import java.io.Serializable;
import java.util.List;

public class EntityMapping implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<FieldMapping> fieldMapping;
	private String entityType;

	public List<FieldMapping> getFieldMapping() {
		return fieldMapping;
	}

	public String getEntityType() {
		return entityType;
	}
}
