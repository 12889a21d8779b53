package com.selvimex.domain.form;

import java.io.Serializable;

/**
 * Common part of the form definition nodes (section groups, sections, fields): view id, alias,
 * label and the skip rules.
 */
public class FormElement implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String alias;
	protected Label label;
	private String skiprules;
	private String canskiprules;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Label getLabel() {
		return label;
	}

	public String getSkiprules() {
		return skiprules;
	}

	public void setSkiprules(String skiprules) {
		this.skiprules = skiprules;
	}

	public String getCanskiprules() {
		return canskiprules;
	}
}
