/*
 * Describes one party to a service entity by category and type strings plus an EntityContact, all
 * readable and writable with no cross-checks.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

public class ServiceEntityParty implements Serializable {

	private static final long serialVersionUID = 1L;
	private String partyCategory;
	private String partyType;
	/**
	 * Stored by reference, so edits through getPartyContact change this party's contact.
	 */
	private EntityContact partyContact;

	public String getPartyCategory() {
		return partyCategory;
	}

	public void setPartyCategory(String partyCategory) {
		this.partyCategory = partyCategory;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	public EntityContact getPartyContact() {
		return partyContact;
	}

	public void setPartyContact(EntityContact partyContact) {
		this.partyContact = partyContact;
	}
}
