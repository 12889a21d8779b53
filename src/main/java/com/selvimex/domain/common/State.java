package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class State implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private List<StateIntl> intls;
	private String name;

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
}
