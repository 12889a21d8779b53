/*
 * Describes the owner of inspected equipment: code, name, type and subtype codes, reference and
 * id, plus address, contact, locale and business entity. The address and the string fields can be
 * read and written. ownerContact can only be read. ownerLocale and businessEntity can only be set
 * and are not read back through this class.
 */
package com.selvimex.domain.inspection;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Locale;
import java.io.Serializable;

public class InspectionFormEquipmentOwner implements Serializable {

	private static final long serialVersionUID = 1L;
	private EntityAddress ownerAddress;
	private String code;
	private String typeCode;
	private String subTypeCode;
	private String name;
	private String ownerReference;
	/**
	 * A String here, unlike the Long id of InspectionFormRequestor, so the two ids cannot be
	 * compared without conversion.
	 */
	private String id;
	private EntityContact ownerContact;
	private Locale ownerLocale;
	private BusinessEntity businessEntity;

	public EntityAddress getOwnerAddress() {
		return ownerAddress;
	}

	public void setOwnerAddress(EntityAddress ownerAddress) {
		this.ownerAddress = ownerAddress;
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

	public String getSubTypeCode() {
		return subTypeCode;
	}

	public void setSubTypeCode(String subTypeCode) {
		this.subTypeCode = subTypeCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwnerReference() {
		return ownerReference;
	}

	public void setOwnerReference(String ownerReference) {
		this.ownerReference = ownerReference;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public EntityContact getOwnerContact() {
		return ownerContact;
	}

	public void setOwnerLocale(Locale ownerLocale) {
		this.ownerLocale = ownerLocale;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}
}
