/*
 * Describes who raised a service request, as a serializable bean. It holds a name, code, type
 * code, region and reference as strings, an address, a contact, an extension and a business entity
 * object, plus two ids and first and last names. Setters store values as given, without checks.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;

public class ServiceEntityRequester implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The full name and the first and last names are separate fields; setting the first or last
	 * name does not update this one, and none of them is derived from the others.
	 */
	private String name;
	private EntityAddress address;
	private String code;
	private String typeCode;
	private EntityContact contact;
	/**
	 * Can only be read here; no setter fills it.
	 */
	private BusinessEntity businessEntity;
	/**
	 * A flag kept as a string, so its values are set by callers, not checked here.
	 */
	private String isCustomer;
	private String region;
	private EntityExtension extension;
	private String reference;
	private Long id;
	/**
	 * Held apart from id; the two are set by different setters, and nothing ties them together.
	 */
	private Long requesterId;
	private String firstName;
	private String lastName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EntityAddress getAddress() {
		return address;
	}

	public void setAddress(EntityAddress address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public EntityContact getContact() {
		return contact;
	}

	public void setContact(EntityContact contact) {
		this.contact = contact;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public String getIsCustomer() {
		return isCustomer;
	}

	public void setIsCustomer(String isCustomer) {
		this.isCustomer = isCustomer;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getReference() {
		return reference;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRequesterId(Long requesterId) {
		this.requesterId = requesterId;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
