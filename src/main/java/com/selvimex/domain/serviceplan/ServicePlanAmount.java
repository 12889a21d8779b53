/*
 * Serializable bean holding requested, adjusted and total amounts as strings, plus an id.
 */
package com.selvimex.domain.serviceplan;

import java.io.Serializable;

public class ServicePlanAmount implements Serializable {

	private static final long serialVersionUID = 1L;
	private String requestedAmount;
	private String adjustedAmount;
	private String totalAmount;
	private Long id;

	public String getRequestedAmount() {
		return requestedAmount;
	}

	public void setRequestedAmount(String requestedAmount) {
		this.requestedAmount = requestedAmount;
	}

	public String getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	/**
	 * Returns the stored total; it is not computed from the requested and adjusted amounts, and no
	 * setter for it exists here.
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
