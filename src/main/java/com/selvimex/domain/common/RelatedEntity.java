/*
 * Serializable description of a related entity: its id and type, plus category, product name,
 * serial number, order reference and return reference. Every field is a string with a plain getter
 * and setter, and none is validated or required.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class RelatedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryName;
	/**
	 * entityId is a String here, unlike the Long entityId in EntitySchedule, so the value passes
	 * through as text.
	 */
	private String entityId;
	private String entityType;
	/**
	 * Order and return references are independent fields; nothing here requires exactly one of
	 * them, or either, to be set.
	 */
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

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setReturnReference(String returnReference) {
		this.returnReference = returnReference;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
