package com.selvimex.domain.common;

import java.io.Serializable;

public class RelatedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryName;
	private String entityId;
	private String entityType;
	private String orderReference;
	private String productName;
	private String returnReference;
	private String serialNumber;

	public String getCategoryName() {
		return categoryName;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getOrderReference() {
		return orderReference;
	}

	public String getProductName() {
		return productName;
	}

	public String getReturnReference() {
		return returnReference;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
