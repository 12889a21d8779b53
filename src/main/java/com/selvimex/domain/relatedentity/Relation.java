/*
 * Describes a link from one entity to another. It holds the target's type, id, code, category and
 * status, the source's type, id and code, a relation type and a source request code, plus status,
 * message and type fields. Entity type, id, code, category, relation type and source request code
 * can be set here. The source fields, status, message, type and entityStatus have getters only.
 */
package com.selvimex.domain.relatedentity;

import java.io.Serializable;

public class Relation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String entityType;
	/**
	 * Boxed Long, so a missing id reads as null rather than 0; unboxing it without a check throws
	 * NullPointerException.
	 */
	private Long entityId;
	private String entityRelationType;
	/**
	 * These three source fields have no setters, so after plain construction they read as null and
	 * gain values only through deserialization or reflection.
	 */
	private String sourceEntityType;
	private Long sourceEntityId;
	private String sourceEntityCode;
	private String entityCode;
	private String sourceRequestCode;
	private String status;
	private String message;
	private String type;
	private String entityStatus;
	private String entityCategory;

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getEntityRelationType() {
		return entityRelationType;
	}

	public void setEntityRelationType(String entityRelationType) {
		this.entityRelationType = entityRelationType;
	}

	public String getSourceEntityType() {
		return sourceEntityType;
	}

	public Long getSourceEntityId() {
		return sourceEntityId;
	}

	public String getSourceEntityCode() {
		return sourceEntityCode;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getSourceRequestCode() {
		return sourceRequestCode;
	}

	public void setSourceRequestCode(String sourceRequestCode) {
		this.sourceRequestCode = sourceRequestCode;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public void setEntityCategory(String entityCategory) {
		this.entityCategory = entityCategory;
	}
}
