/*
 * Holds an array of Attributes alongside an array of search FacetResponse objects. Each array is
 * set and returned as the same instance, not copied.
 */
package com.selvimex.domain.home;

import com.selvimex.domain.search.FacetResponse;
import java.io.Serializable;

public class HomeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private Attributes[] attributes;
	private FacetResponse[] facets;

	public Attributes[] getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes[] attributes) {
		this.attributes = attributes;
	}

	public FacetResponse[] getFacets() {
		return facets;
	}

	public void setFacets(FacetResponse[] facets) {
		this.facets = facets;
	}
}
