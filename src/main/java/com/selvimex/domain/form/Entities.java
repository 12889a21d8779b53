/*
 * Serializable entity summary with id, code, entity name and last updated date, all strings with
 * plain getters and setters and no validation.
 */
package com.selvimex.domain.form;

import java.io.Serializable;

public class Entities implements Serializable {

	private static final long serialVersionUID = 1L;
	private String entityName;
	private String code;
	private String updatedDate;
	/**
	 * id is a String here, not the numeric Long ids used by the common entity classes.
	 */
	private String id;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
