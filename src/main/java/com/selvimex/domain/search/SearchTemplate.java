/*
 * Wraps one SearchEntity with a getter only; shares its simple name with the savedsearchdetail
 * SearchTemplate class.
 */
package com.selvimex.domain.search;

import java.io.Serializable;

public class SearchTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private SearchEntity searchEntity;

	public SearchEntity getSearchEntity() {
		return searchEntity;
	}
}
