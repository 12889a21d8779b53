/*
 * Serializable phone entry of an EntityAddress: an id, a phone type, the number itself and an
 * extension, all strings except the id.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityAddressPhone implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null is allowed until an id is set; unboxing it while null throws
	 * NullPointerException.
	 */
	private Long id;
	private String phoneExt;
	private String phoneType;
	private String phoneValue;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPhoneExt() {
		return phoneExt;
	}

	public void setPhoneExt(String phoneExt) {
		this.phoneExt = phoneExt;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getPhoneValue() {
		return phoneValue;
	}

	public void setPhoneValue(String phoneValue) {
		this.phoneValue = phoneValue;
	}
}
