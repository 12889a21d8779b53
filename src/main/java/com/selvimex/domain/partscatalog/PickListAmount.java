/*
 * Amount figures for a pick list or one of its items: requested, total, adjusted, handling and
 * total adjusted. All are unparsed strings, and nothing here computes a total from the others, so
 * each one keeps exactly the value it was given. The handling and total adjusted amounts can only
 * be read.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;

public class PickListAmount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestedAmount;
	private String totalAmount;
	private String adjustedAmount;
	private String handlingAmount;
	private String totalAdjustedAmount;

	public String getRequestedAmount() {
		return requestedAmount;
	}

	public void setRequestedAmount(String requestedAmount) {
		this.requestedAmount = requestedAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getHandlingAmount() {
		return handlingAmount;
	}

	public String getTotalAdjustedAmount() {
		return totalAdjustedAmount;
	}
}
