/*
 * Pairs a request type's name with its code. Both are set by the constructor and can be replaced
 * through setters, and nothing checks that the two still match.
 */
package com.selvimex.domain.smartpanel;

public class SmartpanelSupportType 
{
	String requesttype_names; 
	String requesttype_codes;
	
	/**
	 * Either argument may be null; it is stored as given.
	 */
	public SmartpanelSupportType(String requesttype_names,String requesttype_codes)
	{
		this.requesttype_names=requesttype_names;
		this.requesttype_codes=requesttype_codes;
	}

	public String getRequesttype_names() {
		return requesttype_names;
	}

	public void setRequesttype_names(String requesttype_names) {
		this.requesttype_names = requesttype_names;
	}

	public String getRequesttype_codes() {
		return requesttype_codes;
	}

	public void setRequesttype_codes(String requesttype_codes) {
		this.requesttype_codes = requesttype_codes;
	}
	
}
