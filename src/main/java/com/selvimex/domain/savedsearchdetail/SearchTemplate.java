/*
 * Wraps a single SearchEntityDefn with a getter only, so the reference is null until filled by
 * deserialization.
 */
package com.selvimex.domain.savedsearchdetail;

import java.io.Serializable;

public class SearchTemplate implements Serializable {

	private static final long serialVersionUID = 1L;
	private SearchEntityDefn searchEntityDefn;

	public SearchEntityDefn getSearchEntityDefn() {
		return searchEntityDefn;
	}
}
