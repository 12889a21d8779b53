/*
 * Serializable attachment record with a URL, name, description, type, an include-in-report flag
 * and a Label.
 */
package com.selvimex.domain.form;

import java.io.Serializable;

public class Attachments implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;
	private String name;
	/**
	 * The flag is a string rather than a boolean, so callers compare its text.
	 */
	private String isIncludeInReport;
	private String description;
	/**
	 * label has a getter but no setter, and type has a setter but no getter, in this class.
	 */
	private Label label;
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsIncludeInReport() {
		return isIncludeInReport;
	}

	public void setIsIncludeInReport(String isIncludeInReport) {
		this.isIncludeInReport = isIncludeInReport;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Label getLabel() {
		return label;
	}

	public void setType(String type) {
		this.type = type;
	}
}
