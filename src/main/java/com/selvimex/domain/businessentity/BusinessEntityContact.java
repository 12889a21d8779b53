/*
 * Attaches an EntityContact to a business entity, with certification details and a content label.
 */
package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

public class BusinessEntityContact implements Serializable {

	private static final long serialVersionUID = 1L;
	private EntityContact entityContact;
	private String certificationInfo;
	/**
	 * The year is kept as a String, not a number.
	 */
	private String certificationYear;
	private String contentLabel;
	private Long id;
	/**
	 * A back-reference to the owning entity. Since BusinessEntity lists its contacts, the two can
	 * reference each other, and walking both links without tracking visited objects would loop.
	 */
	private BusinessEntity businessEntity;

	public EntityContact getEntityContact() {
		return entityContact;
	}

	public void setEntityContact(EntityContact entityContact) {
		this.entityContact = entityContact;
	}

	public String getCertificationInfo() {
		return certificationInfo;
	}

	public void setCertificationInfo(String certificationInfo) {
		this.certificationInfo = certificationInfo;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public String getCertificationYear() {
		return certificationYear;
	}

	public String getContentLabel() {
		return contentLabel;
	}
}
