/*
 * Describes one column of a saved search's result set: its name, label and label code, type,
 * display type and reference, alignment, domain path, and active, hidden, searchable and sortable
 * flags. The flags are strings, not booleans, so callers compare text values instead of testing
 * true or false.
 */
package com.selvimex.domain.savedsearchdetail;

import java.io.Serializable;

public class ResultAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * active, searchable and sortable have getters only, so they stay null unless filled by
	 * deserialization or reflection, and a null flag must be handled before any comparison.
	 */
	private String active;
	private String alignment;
	private String displayReference;
	private String displayType;
	private String domainPath;
	private String hidden;
	private String label;
	private String labelCode;
	private String name;
	private String searchable;
	private String sortable;
	private String type;

	public String getActive() {
		return active;
	}

	public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public String getDisplayReference() {
		return displayReference;
	}

	public String getDisplayType() {
		return displayType;
	}

	public String getDomainPath() {
		return domainPath;
	}

	public String getHidden() {
		return hidden;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSearchable() {
		return searchable;
	}

	public String getSortable() {
		return sortable;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
