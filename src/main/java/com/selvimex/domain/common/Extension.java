/*
 * Abstract entity base that adds one string payload, extnData, and exposes the id field it
 * inherits.
 */
package com.selvimex.domain.common;

public abstract class Extension extends MizeSceEntity {
	
	private static final long serialVersionUID = 852188322447444025L;
	
	private String extnData;

	public Long getId() {
	 	return id;
	 }

	public String getExtnData() {
		return extnData;
	}

	public void setExtnData(String extnData) {
		this.extnData = extnData;
	}
}
