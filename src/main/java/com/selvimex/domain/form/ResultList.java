package com.selvimex.domain.form;

import java.io.Serializable;

/**
 * One selectable result with a name, a code and a default flag; the flag is a plain boolean, so it
 * reads false when unset.
 */
public class ResultList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String code;
	private boolean isDefault;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isDefault() {
		return isDefault;
	}
}
