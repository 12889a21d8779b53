/*
 * Identifies the provider on a service entity: its code, type code and name, a contact and
 * address, a BusinessEntity, and two Long ids, providerId and id.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

public class ServiceEntityProvider implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String typeCode;
	private EntityContact contact;
	/**
	 * Readable through getBusinessEntity but with no setter, so it stays null unless filled by
	 * deserialization or reflection.
	 */
	private BusinessEntity businessEntity;
	private EntityAddress address;
	private String name;
	/**
	 * providerId and id are independent Long fields; setId writes only id, which has no getter
	 * here, while providerId has both.
	 */
	private Long providerId;
	private Long id;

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

	public EntityAddress getAddress() {
		return address;
	}

	public void setAddress(EntityAddress address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getProviderId() {
		return providerId;
	}

	public void setProviderId(Long providerId) {
		this.providerId = providerId;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
