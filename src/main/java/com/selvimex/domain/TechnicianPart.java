/*
 * Serializable holder for a single part code, read-only through its getter.
 */
package com.selvimex.domain;

import java.io.Serializable;

public class TechnicianPart implements Serializable {

	private static final long serialVersionUID = 1L;
	private String partCode;

	public String getPartCode() {
		return partCode;
	}
}
