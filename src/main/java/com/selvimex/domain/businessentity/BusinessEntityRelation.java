/*
 * Records a link from one business entity to another, with a reference number, source and address
 * for the link.
 */
package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

public class BusinessEntityRelation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String referenceNumber;
	/**
	 * The related side of the link; businessEntity below is the other end, and both are held by
	 * reference.
	 */
	private BusinessEntity relatedBusinessEntity;
	private BusinessEntity businessEntity;
	private String source;
	/**
	 * The address of the relation itself, separate from the addresses stored on either entity.
	 */
	private EntityAddress address;

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public BusinessEntity getRelatedBusinessEntity() {
		return relatedBusinessEntity;
	}

	public void setRelatedBusinessEntity(BusinessEntity relatedBusinessEntity) {
		this.relatedBusinessEntity = relatedBusinessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAddress(EntityAddress address) {
		this.address = address;
	}
}
