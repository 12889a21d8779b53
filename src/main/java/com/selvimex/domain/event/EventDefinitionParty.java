/*
 * Mutable bean for a party tied to an EventDefinition, holding the same kind of classification and
 * display strings as EntityEventParty plus full related objects: address, contact, business entity
 * and resource definition. Each related object has a matching numeric id field, and the two are
 * independent: setting partyAddress does not fill partyAddressId, nor the reverse. Code that
 * persists or reads only ids must keep each object and its id aligned itself. All members are
 * plain accessors with no validation.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.MizeExtension;
import com.selvimex.domain.resource.ResourceDefinition;

public class EventDefinitionParty extends MizeExtension {

	private static final long serialVersionUID = -1081546194624378663L;

	private EventDefinition eventDefinition;
	/**
	 * Kept as a String like lineNo in EntityEventParty, so lexical ordering puts "10" before "9".
	 */
	private String lineNumber;
	private String partyCategory;
	private String partySubCategory;
	private String partyType;
	private String partySubType;
	private String partyCode;
	private String partyName;
	private String partyReference;
	private String partyRegion;
	private String partyTerritory;
	private String partyCurrencyCode;
	/**
	 * Either a related object or its id can be set alone, so readers must handle a null object
	 * beside a non-null id, and the reverse.
	 */
	private EntityAddress partyAddress;
	private EntityContact partyContact;
	private BusinessEntity partyBE;
	private ResourceDefinition partyResource;
	/**
	 * Boxed Long ids: null, not 0, means unset, and unboxing a null one throws
	 * NullPointerException.
	 */
	private Long partyId;
	private Long partyAddressId;
	private Long partyContactId;
	private Long partyBEId;
	private Long partyResourceId;
	
	/**
	 * Login is a String here, whereas EntityEventParty holds it as the Long partyLoginId, so
	 * copying between the two types needs a conversion; parsing with Long.valueOf throws
	 * NumberFormatException on non-numeric text.
	 */
	private String loginId;
	private String partyStatus;
	private String isNewParty;
	/**
	 * Named isTCAccepted here but isAccepted in EntityEventParty, so code that maps one type to
	 * the other must pair these names by hand.
	 */
	private String isTCAccepted;

	public EventDefinition getEventDefinition() {
		return eventDefinition;
	}

	public void setEventDefinition(EventDefinition eventDefinition) {
		this.eventDefinition = eventDefinition;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getPartyCategory() {
		return partyCategory;
	}

	public void setPartyCategory(String partyCategory) {
		this.partyCategory = partyCategory;
	}

	public String getPartySubCategory() {
		return partySubCategory;
	}

	public void setPartySubCategory(String partySubCategory) {
		this.partySubCategory = partySubCategory;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	public String getPartySubType() {
		return partySubType;
	}

	public void setPartySubType(String partySubType) {
		this.partySubType = partySubType;
	}

	public String getPartyCode() {
		return partyCode;
	}

	public void setPartyCode(String partyCode) {
		this.partyCode = partyCode;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyReference() {
		return partyReference;
	}

	public void setPartyReference(String partyReference) {
		this.partyReference = partyReference;
	}

	public String getPartyRegion() {
		return partyRegion;
	}

	public void setPartyRegion(String partyRegion) {
		this.partyRegion = partyRegion;
	}

	public String getPartyTerritory() {
		return partyTerritory;
	}

	public void setPartyTerritory(String partyTerritory) {
		this.partyTerritory = partyTerritory;
	}

	public String getPartyCurrencyCode() {
		return partyCurrencyCode;
	}

	public void setPartyCurrencyCode(String partyCurrencyCode) {
		this.partyCurrencyCode = partyCurrencyCode;
	}

	public EntityAddress getPartyAddress() {
		return partyAddress;
	}

	public void setPartyAddress(EntityAddress partyAddress) {
		this.partyAddress = partyAddress;
	}

	public EntityContact getPartyContact() {
		return partyContact;
	}

	public void setPartyContact(EntityContact partyContact) {
		this.partyContact = partyContact;
	}

	public Long getPartyId() {
		return partyId;
	}

	public void setPartyId(Long partyId) {
		this.partyId = partyId;
	}

	public Long getPartyBEId() {
		return partyBEId;
	}

	public void setPartyBEId(Long partyBEId) {
		this.partyBEId = partyBEId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPartyStatus() {
		return partyStatus;
	}

	public void setPartyStatus(String partyStatus) {
		this.partyStatus = partyStatus;
	}

	public BusinessEntity getPartyBE() {
		return partyBE;
	}

	public void setPartyBE(BusinessEntity partyBE) {
		this.partyBE = partyBE;
	}

	public String getIsNewParty() {
		return isNewParty;
	}

	public void setIsNewParty(String isNewParty) {
		this.isNewParty = isNewParty;
	}

	public String getIsTCAccepted() {
		return isTCAccepted;
	}

	public void setIsTCAccepted(String isTCAccepted) {
		this.isTCAccepted = isTCAccepted;
	}

	public ResourceDefinition getPartyResource() {
		return partyResource;
	}

	public void setPartyResource(ResourceDefinition partyResource) {
		this.partyResource = partyResource;
	}

	public Long getPartyAddressId() {
		return partyAddressId;
	}

	public void setPartyAddressId(Long partyAddressId) {
		this.partyAddressId = partyAddressId;
	}

	public Long getPartyContactId() {
		return partyContactId;
	}

	public void setPartyContactId(Long partyContactId) {
		this.partyContactId = partyContactId;
	}

	public Long getPartyResourceId() {
		return partyResourceId;
	}

	public void setPartyResourceId(Long partyResourceId) {
		this.partyResourceId = partyResourceId;
	}

}
