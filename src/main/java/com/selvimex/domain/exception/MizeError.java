/*
 * Serializable pairing of an error code and a message, both fixed at construction, with no
 * accessors here.
 */
package com.selvimex.domain.exception;

import java.io.Serializable;

public class MizeError implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private String message;

	public MizeError(String errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}
}
