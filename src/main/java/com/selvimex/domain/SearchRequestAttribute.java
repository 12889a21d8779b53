/*
 * Holds one attribute of a search request as plain Serializable state. Values are kept exactly as
 * the setters receive them, with no validation or defaults. Attributes can nest through the
 * attributes list, so one request can form a tree of these objects.
 */
package com.selvimex.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchRequestAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Child attributes of the same type. The field is declared as ArrayList, so the setter accepts
	 * only that concrete list class, and the list is stored by reference.
	 */
	private ArrayList<SearchRequestAttribute> attributes;
	private String condition;
	private String criteriaCondition;
	private String displayReference;
	private String filterKey;
	/**
	 * Flags are held as Strings rather than booleans, so callers compare text. Null means the flag
	 * was never set.
	 */
	private String isRequired;
	private String isRequiredForUpdate;
	private String name;
	private String type;
	/**
	 * A single value alongside values, the list form. The two are independent, and neither is
	 * derived from the other.
	 */
	private String value;
	private List<SearchCriteria> values;

	public void setAttributes(ArrayList<SearchRequestAttribute> attributes) {
		this.attributes = attributes;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setCriteriaCondition(String criteriaCondition) {
		this.criteriaCondition = criteriaCondition;
	}

	public void setDisplayReference(String displayReference) {
		this.displayReference = displayReference;
	}

	public void setFilterKey(String filterKey) {
		this.filterKey = filterKey;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}

	public void setIsRequiredForUpdate(String isRequiredForUpdate) {
		this.isRequiredForUpdate = isRequiredForUpdate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValues(List<SearchCriteria> values) {
		this.values = values;
	}
}
