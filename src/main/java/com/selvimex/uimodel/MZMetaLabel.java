/*
 * Holds a label's numeric id, which defaults to 0, a code string and a list of Intl entries, with
 * plain get and set access.
 */
package com.selvimex.uimodel;

import com.selvimex.domain.form.Intl;

import java.util.List;

public class MZMetaLabel {
	private int id;
	private List<Intl> intl;
	String code;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<Intl> getIntl() {
		return intl;
	}
	public void setIntl(List<Intl> intl) {
		this.intl = intl;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

}
