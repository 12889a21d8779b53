/*
 * One tracked shipment: its status, carrier, method, tracking number, amount, confirmation date,
 * sending entity, items and comments. Every field except id and status can only be written here.
 * status has a getter but no setter, so it only holds what the object was built or deserialized
 * with.
 */
package com.selvimex.domain.shipping;

import com.selvimex.domain.common.EntityComment;

import java.io.Serializable;
import java.util.List;

public class ShipmentTracking implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private String status;
	private String entityType;
	private String shipingAmount;
	private String trackingNumber;
	private String confirmationDate;
	private List<ShipmentItem> shipmentItems;
	private String fromEntity;
	private String entityCode;
	private String method;
	private String carrier;
	private List<EntityComment> comments;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setShipingAmount(String shipingAmount) {
		this.shipingAmount = shipingAmount;
	}

	public void setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}

	public void setConfirmationDate(String confirmationDate) {
		this.confirmationDate = confirmationDate;
	}

	/**
	 * Both list setters store the caller's list itself, so later edits to that list show through
	 * this object.
	 */
	public void setShipmentItems(List<ShipmentItem> shipmentItems) {
		this.shipmentItems = shipmentItems;
	}

	public void setFromEntity(String fromEntity) {
		this.fromEntity = fromEntity;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}
}
