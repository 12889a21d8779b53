package com.selvimex.domain.shipping;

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

	public Long getId() {
		return id;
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

	public void setShipmentItems(List<ShipmentItem> shipmentItems) {
		this.shipmentItems = shipmentItems;
	}

	public void setFromEntity(String fromEntity) {
		this.fromEntity = fromEntity;
	}
}
