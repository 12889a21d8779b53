/*
 * Localized name of a catalog part together with its id; the name can be set, while the id can
 * only be read.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;

public class PartIntl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Long id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}
}
