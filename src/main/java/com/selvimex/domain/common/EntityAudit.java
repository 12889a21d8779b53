/*
 * Serializable audit entry that pairs a status code with the date of that status, both kept as
 * text.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityAudit implements Serializable {

	private static final long serialVersionUID = 1L;
	private String statusCode;
	private String statusDate;

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusDate() {
		return statusDate;
	}
}
