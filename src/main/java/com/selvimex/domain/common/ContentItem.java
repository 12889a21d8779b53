/*
 * Serializable content item tied to a business entity. It carries the entity's name and type code,
 * an email, an id, a tenant id, its attachments, an inner ContentItemEntity and a map of related
 * items. Accessors read and write the fields directly.
 */
package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ContentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared as ArrayList rather than List, so the setter accepts only that class or its
	 * subclasses.
	 */
	private ArrayList<EntityAttachment> attachments;
	private String beName;
	private String beTypeCode;
	private ContentItemEntity contentItemEntity;
	private String email;
	private String id;
	private Long tenantId;
	/**
	 * Maps each key to a set of strings; the getter returns the live map, so changes made through
	 * it alter this item.
	 */
	private Map<String, Set<String>> relatedItems;

	public ArrayList<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getBeName() {
		return beName;
	}

	public void setBeName(String beName) {
		this.beName = beName;
	}

	public String getBeTypeCode() {
		return beTypeCode;
	}

	public void setBeTypeCode(String beTypeCode) {
		this.beTypeCode = beTypeCode;
	}

	public void setContentItemEntity(ContentItemEntity contentItemEntity) {
		this.contentItemEntity = contentItemEntity;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public Map<String, Set<String>> getRelatedItems() {
		return relatedItems;
	}

	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}
}
