/*
 * Read-only holder of a single title string, which is null unless deserialized.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;

public class PartsKnowledge implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}
}
