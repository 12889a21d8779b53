/*
 * Wraps one PurchaseOrderShipment, read through a getter only, so it stays null unless filled by
 * deserialization or reflection.
 */
package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

public class PurchaseOrderTracking implements Serializable {

	private static final long serialVersionUID = 1L;

	private PurchaseOrderShipment shipment;

	public PurchaseOrderShipment getShipment() {
		return shipment;
	}
}
