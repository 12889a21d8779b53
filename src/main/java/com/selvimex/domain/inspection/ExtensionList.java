/*
 * Holds two extension codes, each with a getter and a setter.
 */
package com.selvimex.domain.inspection;

import java.io.Serializable;

public class ExtensionList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both codes start null and are set independently, so callers must check each one before use.
	 */
	private String extn01Code;
	private String extn02Code;

	public String getExtn01Code() {
		return extn01Code;
	}

	public String getExtn02Code() {
		return extn02Code;
	}

	public void setExtn01Code(String extn01Code) {
		this.extn01Code = extn01Code;
	}

	public void setExtn02Code(String extn02Code) {
		this.extn02Code = extn02Code;
	}
}
