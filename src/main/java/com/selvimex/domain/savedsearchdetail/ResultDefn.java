/*
 * Wraps an array of ResultAttribute. The setter stores the array reference itself, so later
 * changes to that array show through here.
 */
package com.selvimex.domain.savedsearchdetail;

public class ResultDefn {

	private ResultAttribute[] attributes;

	public ResultAttribute[] getAttributes() {
		return attributes;
	}

	public void setAttributes(ResultAttribute[] attributes) {
		this.attributes = attributes;
	}
}
