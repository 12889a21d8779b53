/*
 * Holds one facet's name and a map from String keys to Long values; the map is stored and returned
 * by reference, not copied.
 */
package com.selvimex.domain.search;

import java.io.Serializable;
import java.util.Map;

public class FacetResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Map<String, Long> values;

	public String getName() {
		return name;
	}

	public Map<String, Long> getValues() {
		return values;
	}

	public void setValues(Map<String, Long> values) {
		this.values = values;
	}
}
