package com.selvimex.domain.locator;

import java.io.Serializable;

public class LocatorAddressPhones implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phoneValue;

	public String getPhoneValue() {
		return phoneValue;
	}
}
