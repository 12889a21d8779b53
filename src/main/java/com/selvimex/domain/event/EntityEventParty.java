/*
 * Mutable bean describing one party attached to an EntityEvent: classification strings, display
 * values such as code, name and region, and numeric ids of related records, each reached through a
 * plain getter and setter. Nothing is validated or derived, every field starts null, and each
 * setter stores the reference passed in. The link from this party to its event is held only in
 * this object, so it exists only when a caller sets it.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.common.MizeExtension;

public class EntityEventParty extends MizeExtension {

	private static final long serialVersionUID = 419798924480893949L;
	/**
	 * The setter only stores this reference and makes no call on the EntityEvent object, so
	 * nothing on the event side changes when a party is linked.
	 */
	private EntityEvent entityEvent;
	/**
	 * Held as a String, so sorting by it is lexical unless a caller parses it: "10" sorts before
	 * "9".
	 */
	private String lineNo;
	private String partyCategory;
	private String partySubCategory;
	private String partyType;
	private String partySubType;
	private String partyCode;
	private String partyName;
	private String partyReference;
	private String partyRegion;
	private String partyTerritory;
	/**
	 * Currency code is a free String; nothing here checks it against any code list.
	 */
	private String partyCurrencyCode;
	/**
	 * Ids are boxed Long values, so an unset id is null rather than 0; auto-unboxing a null one
	 * into a long throws NullPointerException, so callers need a null check first.
	 */
	private Long partyId;
	private Long partyBEId;
	private Long partyResourceId;
	private Long partyLoginId;
	private Long partyAddressId;
	private Long partyContactId;
	/**
	 * Status and the two flag fields are Strings rather than booleans, and no allowed values are
	 * fixed here, so comparisons must match whatever text the writers stored.
	 */
	private String partyStatus;
	private String isNewParty;
	private String isAccepted;

	public EntityEvent getEntityEvent() {
		return entityEvent;
	}

	public void setEntityEvent(EntityEvent entityEvent) {
		this.entityEvent = entityEvent;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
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

	public Long getPartyResourceId() {
		return partyResourceId;
	}

	public void setPartyResourceId(Long partyResourceId) {
		this.partyResourceId = partyResourceId;
	}

	public Long getPartyLoginId() {
		return partyLoginId;
	}

	public void setPartyLoginId(Long partyLoginId) {
		this.partyLoginId = partyLoginId;
	}

	public String getPartyStatus() {
		return partyStatus;
	}

	public void setPartyStatus(String partyStatus) {
		this.partyStatus = partyStatus;
	}

	public String getIsNewParty() {
		return isNewParty;
	}

	public void setIsNewParty(String isNewParty) {
		this.isNewParty = isNewParty;
	}

	public String getIsAccepted() {
		return isAccepted;
	}

	public void setIsAccepted(String isAccepted) {
		this.isAccepted = isAccepted;
	}

}
