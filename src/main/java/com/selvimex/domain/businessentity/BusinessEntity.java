/*
 * Models a business entity with its codes, localized names, addresses, contacts, brands, parties,
 * comments, attachments and relations to other entities, as Serializable state passed by
 * reference. Entities can link upward through parentBE and sideways through relatedEntities. Each
 * BusinessEntityContact can point back to a BusinessEntity, so the object graph may contain
 * cycles; default Java serialization handles these by writing each object once. No field is
 * validated or defaulted.
 */
package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Reason;
import java.io.Serializable;
import java.util.List;

public class BusinessEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it is null before an id is assigned.
	 */
	private Long id;
	/**
	 * Localized variants, each pairing a name with a Locale from the common package.
	 */
	private List<BusinessEntityIntl> intl;
	private String code;
	private String businessEntityReference;
	/**
	 * The parent, of the same type; a chain of parents ends where this is null.
	 */
	private BusinessEntity parentBE;
	/**
	 * The active flag is a String, so its meaning depends on the stored text.
	 */
	private String isActive;
	private String subTypeCode;
	/**
	 * Readable through getExtension but with no setter, like several list fields below.
	 */
	private EntityExtension extension;
	private String typeCode;
	private BusinessEntityAttribute beAttribute;
	private List<BusinessEntityAddress> addresses;
	private List<BusinessEntityContact> beContact;
	private String name;
	/**
	 * reference, businessEntityReference and referenceNumber are three separate fields; setting
	 * one never changes the others.
	 */
	private String reference;
	private String createdByUser;
	private List<EntityAttachment> attachments;
	private String currencyCode;
	private List<BusinessEntityBrand> beBrand;
	private List<BusinessEntityParty> parties;
	private List<EntityComment> comments;
	private List<Reason> reasons;
	private List<BusinessEntityRelation> relatedEntities;
	private String referenceNumber;
	private Long entityAddrId;
	private String source;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<BusinessEntityIntl> getIntl() {
		return intl;
	}

	public void setIntl(List<BusinessEntityIntl> intl) {
		this.intl = intl;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBusinessEntityReference() {
		return businessEntityReference;
	}

	public void setBusinessEntityReference(String businessEntityReference) {
		this.businessEntityReference = businessEntityReference;
	}

	public BusinessEntity getParentBE() {
		return parentBE;
	}

	public void setParentBE(BusinessEntity parentBE) {
		this.parentBE = parentBE;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getSubTypeCode() {
		return subTypeCode;
	}

	public void setSubTypeCode(String subTypeCode) {
		this.subTypeCode = subTypeCode;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public BusinessEntityAttribute getBeAttribute() {
		return beAttribute;
	}

	public void setBeAttribute(BusinessEntityAttribute beAttribute) {
		this.beAttribute = beAttribute;
	}

	public List<BusinessEntityAddress> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<BusinessEntityAddress> addresses) {
		this.addresses = addresses;
	}

	public List<BusinessEntityContact> getBeContact() {
		return beContact;
	}

	public void setBeContact(List<BusinessEntityContact> beContact) {
		this.beContact = beContact;
	}

	public String getName() {
		return name;
	}

	public String getReference() {
		return reference;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public List<BusinessEntityBrand> getBeBrand() {
		return beBrand;
	}

	public List<BusinessEntityParty> getParties() {
		return parties;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public List<Reason> getReasons() {
		return reasons;
	}

	public List<BusinessEntityRelation> getRelatedEntities() {
		return relatedEntities;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public void setEntityAddrId(Long entityAddrId) {
		this.entityAddrId = entityAddrId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setName(String name) {
		this.name = name;
	}
}
