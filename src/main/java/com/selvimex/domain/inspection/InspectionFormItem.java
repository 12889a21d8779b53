/*
 * Lists a form's code and name with its version numbers as strings; the getter returns the stored
 * list, not a copy.
 */
package com.selvimex.domain.inspection;

import java.io.Serializable;
import java.util.List;

public class InspectionFormItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<String> versionNumbers;
	private String formCode;
	private String formName;

	public List<String> getVersionNumbers() {
		return versionNumbers;
	}

	public String getFormCode() {
		return formCode;
	}

	public String getFormName() {
		return formName;
	}
}
