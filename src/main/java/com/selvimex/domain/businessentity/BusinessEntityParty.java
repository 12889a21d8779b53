/*
 * Describes a party of a business entity by code and category, with its contact, all read-only
 * through getters.
 */
package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

public class BusinessEntityParty implements Serializable {

	private static final long serialVersionUID = 1L;
	private EntityContact partyContact;
	private String partyCode;
	private String partyCategory;

	public EntityContact getPartyContact() {
		return partyContact;
	}

	public String getPartyCode() {
		return partyCode;
	}

	public String getPartyCategory() {
		return partyCategory;
	}
}
