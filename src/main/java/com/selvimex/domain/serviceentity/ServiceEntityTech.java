/*
 * Serializable bean carrying only a status string, which can be read but has no setter here.
 */
package com.selvimex.domain.serviceentity;

import java.io.Serializable;

public class ServiceEntityTech implements Serializable {

	private static final long serialVersionUID = 1L;
	private String status;

	public String getStatus() {
		return status;
	}
}
