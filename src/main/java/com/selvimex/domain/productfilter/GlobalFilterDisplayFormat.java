/*
 * Serializable description of one filter field for display: its label code and name, field type,
 * entity, locale, query key, active flag and the fields it depends on. Only labelValueCode and
 * labelValueName can be set from Java; the rest are read-only.
 */
package com.selvimex.domain.productfilter;

import java.io.Serializable;
import java.util.List;

public class GlobalFilterDisplayFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String labelCode;
	private String labelValueCode;
	private String labelName;
	private String fieldType;
	private String entityName;
	/**
	 * The active flag is held as a String rather than a boolean, so callers compare text; this
	 * class enforces no values.
	 */
	private String isActive;
	private String localeCode;
	private List<String> dependsOn;
	private String queryKey;
	private String labelValueName;
	private String dependentFieldLabelCode;

	public String getLabelCode() {
		return labelCode;
	}

	public String getLabelValueCode() {
		return labelValueCode;
	}

	public void setLabelValueCode(String labelValueCode) {
		this.labelValueCode = labelValueCode;
	}

	public String getLabelName() {
		return labelName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getIsActive() {
		return isActive;
	}

	public String getLocaleCode() {
		return localeCode;
	}

	public List<String> getDependsOn() {
		return dependsOn;
	}

	public String getQueryKey() {
		return queryKey;
	}

	public void setLabelValueName(String labelValueName) {
		this.labelValueName = labelValueName;
	}

	public String getDependentFieldLabelCode() {
		return dependentFieldLabelCode;
	}
}
