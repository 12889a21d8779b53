/*
 * Describes who requested an inspection: type code, name, code, reference, address, contact and
 * business entity, plus two numeric ids. The id and requestorId fields can only be set, not read
 * through this class. businessEntity can only be read.
 */
package com.selvimex.domain.inspection;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

public class InspectionFormRequestor implements Serializable {

	private static final long serialVersionUID = 1L;
	private String typeCode;
	private EntityContact requestorContact;
	private String name;
	private String code;
	private EntityAddress requestorAddress;
	/**
	 * Long wrappers, so each id is null until set; id and requestorId are separate fields, and
	 * setting one leaves the other unchanged.
	 */
	private Long id;
	private Long requestorId;
	private BusinessEntity businessEntity;
	private String requestorReference;

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public EntityContact getRequestorContact() {
		return requestorContact;
	}

	public void setRequestorContact(EntityContact requestorContact) {
		this.requestorContact = requestorContact;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public EntityAddress getRequestorAddress() {
		return requestorAddress;
	}

	public void setRequestorAddress(EntityAddress requestorAddress) {
		this.requestorAddress = requestorAddress;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRequestorId(Long requestorId) {
		this.requestorId = requestorId;
	}

	/**
	 * No setter exists here, so this stays null unless filled by means outside these methods.
	 */
	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public String getRequestorReference() {
		return requestorReference;
	}

	public void setRequestorReference(String requestorReference) {
		this.requestorReference = requestorReference;
	}
}
