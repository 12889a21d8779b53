/*
 * Holds an array of FormEntity objects, stored and returned as given.
 */
package com.selvimex.domain.form;

public class EntityResponse {
	private FormEntity[] entities;

	public FormEntity[] getEntities() {
		return entities;
	}

	public void setEntities(FormEntity[] entities) {
		this.entities = entities;
	}

	
	
}
