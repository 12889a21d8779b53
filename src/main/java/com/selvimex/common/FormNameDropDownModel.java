/*
 * Holds one form entry for a dropdown: its id, code, name and version numbers; getCode/setCode and
 * getName/setName read and write formCode and formName.
 */
package com.selvimex.common;

import java.util.ArrayList;

public class FormNameDropDownModel {
	private String id;
	private String formCode;
	private String formName;
	private ArrayList<Integer> versionNumbers;

	public String getCode() {
		return formCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.formCode = code;
	}

	public String getName() {
		return formName;
	}

	public void setName(String name) {
		this.formName = name;
	}

	public ArrayList<Integer> getVersionNumbers() {
		return versionNumbers;
	}

	public void setVersionNumbers(ArrayList<Integer> versionNumbers) {
		this.versionNumbers = versionNumbers;
	}

}
