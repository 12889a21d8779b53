/*
 * Identifies a parent business entity by code and type code, with its localized names and
 * contacts.
 */
package com.selvimex.domain.businessentity;

import java.io.Serializable;
import java.util.List;

public class ParentBusinessEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String typeCode;
	private List<BusinessEntityIntl> intl;
	/**
	 * Uses BeContact wrappers, whereas BusinessEntity holds BusinessEntityContact entries.
	 */
	private List<BeContact> beContact;

	public String getCode() {
		return code;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public List<BusinessEntityIntl> getIntl() {
		return intl;
	}

	public List<BeContact> getBeContact() {
		return beContact;
	}
}
