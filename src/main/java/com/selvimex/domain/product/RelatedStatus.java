/*
 * Serializable holder for one read-only new-status string, null until deserialization fills it.
 */
package com.selvimex.domain.product;

import java.io.Serializable;

public class RelatedStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String newStatus;

	public String getNewStatus() {
		return newStatus;
	}
}
