/*
 * Serializable reason entry: the entity status and type it applies to can be set, and the reason
 * code, type and description can be read, with no setters for those three here.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class Reason implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entityStatus;
	private String entityType;
	private String reasonCode;
	private String reasonType;
	private String reasonDesc;

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public String getReasonType() {
		return reasonType;
	}

	public String getReasonDesc() {
		return reasonDesc;
	}
}
