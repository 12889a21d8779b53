/*
 * Wraps a list of Entities for a request; the getter returns the stored list itself, not a copy.
 */
package com.selvimex.domain.form;

import java.io.Serializable;
import java.util.List;

public class FormEntityRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<Entities> entities;

	public void setEntities(List<Entities> entities) {
		this.entities = entities;
	}

	public List<Entities> getEntities() {
		return entities;
	}
}
