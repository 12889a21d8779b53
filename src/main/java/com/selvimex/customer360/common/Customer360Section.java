package com.selvimex.customer360.common;

/**
 * One section of the customer 360 screen as configured in the panel grid JSON. The id picks the
 * screen, the name and locale code give its label.
 */
public class Customer360Section {

	private int id;
	private String name;
	private String localeCode;
	private boolean enable;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLocaleCode() {
		return localeCode;
	}

	public boolean isEnable() {
		return enable;
	}
}
