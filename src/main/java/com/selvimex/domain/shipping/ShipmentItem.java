/*
 * One line of a shipment: item id, number, description, type, quantity, unit price and a
 * returnable flag, all set through setters only.
 */
package com.selvimex.domain.shipping;

import java.io.Serializable;

public class ShipmentItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long itemId;
	private String itemNumber;
	private String itemDescription;
	private String itemType;
	/**
	 * Quantity, unit price and the returnable flag are kept as text, so no numeric or boolean
	 * check happens when they are set.
	 */
	private String quantity;
	private String unitPrice;
	private String isReturnable;

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setIsReturnable(String isReturnable) {
		this.isReturnable = isReturnable;
	}
}
