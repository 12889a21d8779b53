/*
 * Form element that adds six package-visible strings for a field mapping: name, path, type, parent
 * path, default value and alias name. Each has a plain getter and setter that neither checks nor
 * converts.
 */
package com.selvimex.domain.form;

public class FieldMapping extends FormElement {
	String fieldName;
	String fieldPath;
	/**
	 * Spelled fiedType here and in its accessors, so tools that bind by bean property name see
	 * fiedType.
	 */
	String fiedType;
	String parentFieldPath;
	String defaultValue;
	String aliasName;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldPath() {
		return fieldPath;
	}

	public void setFieldPath(String fieldPath) {
		this.fieldPath = fieldPath;
	}

	public String getFiedType() {
		return fiedType;
	}

	public void setFiedType(String fiedType) {
		this.fiedType = fiedType;
	}

	public String getParentFieldPath() {
		return parentFieldPath;
	}

	public void setParentFieldPath(String parentFieldPath) {
		this.parentFieldPath = parentFieldPath;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
	
	
}
