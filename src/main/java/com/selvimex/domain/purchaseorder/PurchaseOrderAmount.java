/*
 * Serializable set of amount strings: requested, adjusted, total, handling and total adjusted. No
 * arithmetic links them here, so totalAmount is whatever was stored rather than a sum, and only
 * requestedAmount and totalAmount can be read back.
 */
package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

public class PurchaseOrderAmount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestedAmount;
	private String adjustedAmount;
	private String totalAmount;
	private String handlingAmount;
	private String totalAdjustedAmount;

	public String getRequestedAmount() {
		return requestedAmount;
	}

	public void setRequestedAmount(String requestedAmount) {
		this.requestedAmount = requestedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setHandlingAmount(String handlingAmount) {
		this.handlingAmount = handlingAmount;
	}

	public void setTotalAdjustedAmount(String totalAdjustedAmount) {
		this.totalAdjustedAmount = totalAdjustedAmount;
	}
}
