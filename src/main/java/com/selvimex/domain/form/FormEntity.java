/*
 * Holds an entity's id and a nullable out-of-sync flag, both readable only through getters.
 */
package com.selvimex.domain.form;

import java.io.Serializable;

public class FormEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Boolean outOfSync;
	private String id;

	public Boolean isOutOfSync() {
		return outOfSync;
	}

	public String getId() {
		return id;
	}
}
