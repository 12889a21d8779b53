/*
 * Serializable state record with an id, a code and a name, plus a list of StateIntl entries that
 * carry names.
 */
package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class State implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * The intls list is stored and returned by reference and stays null until setIntls assigns it.
	 */
	private List<StateIntl> intls;
	private String name;
	private Long id;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<StateIntl> getIntls() {
		return intls;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIntls(List<StateIntl> intls) {
		this.intls = intls;
	}
}
