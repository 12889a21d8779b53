/*
 * A serializable list of search response attributes; the setter keeps the given list itself, so
 * later changes to that list show here.
 */
package com.selvimex.domain;

import java.io.Serializable;
import java.util.List;

public class SearchMeta implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SearchResponseAttribute> attributes;

	public List<SearchResponseAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<SearchResponseAttribute> attributes) {
		this.attributes = attributes;
	}
}
