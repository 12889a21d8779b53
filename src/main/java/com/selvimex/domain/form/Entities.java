package com.selvimex.domain.form;

import java.io.Serializable;

public class Entities implements Serializable {

	private static final long serialVersionUID = 1L;
	private String entityName;
	private String code;
	private String updatedDate;
	private String id;

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public void setId(String id) {
		this.id = id;
	}
}
