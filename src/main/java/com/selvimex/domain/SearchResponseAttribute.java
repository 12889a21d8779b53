/*
 * Describes one attribute of a search result, such as its label, alignment and display settings,
 * as Serializable state filled through setters with no checks.
 */
package com.selvimex.domain;

import java.io.Serializable;

public class SearchResponseAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String active;
	private String alignment;
	private String displayType;
	/**
	 * hidden, active, searchable and sortable are Strings rather than booleans, so their meaning
	 * depends on the text the caller stores.
	 */
	private String hidden;
	private String label;
	private String labelCode;
	private String name;
	private String searchable;
	private String sortable;
	/**
	 * type is a free-form String; no set of allowed values is enforced here.
	 */
	private String type;

	public void setActive(String active) {
		this.active = active;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSearchable(String searchable) {
		this.searchable = searchable;
	}

	public void setSortable(String sortable) {
		this.sortable = sortable;
	}

	public void setType(String type) {
		this.type = type;
	}
}
