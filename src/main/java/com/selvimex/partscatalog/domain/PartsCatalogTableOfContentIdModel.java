/*
 * Holds an id and a flag saying whether it belongs to a part search, with a getter and setter for
 * each.
 */
package com.selvimex.partscatalog.domain;

public class PartsCatalogTableOfContentIdModel {
	public String id;
	public boolean isPartSearch;
	public boolean isPartSearch() {
		return isPartSearch;
	}

	public void setIsPartSearch(boolean isPartSearch) {
		this.isPartSearch = isPartSearch;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


}
