/*
 * Pairs an attribute name with a sort order string; both are read-only and null until
 * deserialized.
 */
package com.selvimex.domain.savedsearchdetail;

import java.io.Serializable;

public class SortAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String order;

	public String getName() {
		return name;
	}

	public String getOrder() {
		return order;
	}
}
