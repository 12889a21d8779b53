/*
 * Holds one miscellaneous charge of a service request as a serializable bean: a description, an
 * amount, a type and a unit of measure, plus an id and three flags kept as strings.
 */
package com.selvimex.domain.serviceentity;

import java.io.Serializable;

public class ServiceEntityRequestOther implements Serializable {

	private static final long serialVersionUID = 1L;
	private String chargeDescription;
	/**
	 * Uses the same ServiceEntityAmount type as the labor and part lines.
	 */
	private ServiceEntityAmount chargeAmount;
	private String chargeType;
	private String chargeUOM;
	private Long id;
	/**
	 * The three flags below are plain strings with no getters and no checks in their setters, so
	 * any value is stored as given.
	 */
	private String isVerified;
	private String isInvoiced;
	private String isShipItem;

	public String getChargeDescription() {
		return chargeDescription;
	}

	public ServiceEntityAmount getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(ServiceEntityAmount chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getChargeUOM() {
		return chargeUOM;
	}

	public void setChargeUOM(String chargeUOM) {
		this.chargeUOM = chargeUOM;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsVerified(String isVerified) {
		this.isVerified = isVerified;
	}

	public void setIsInvoiced(String isInvoiced) {
		this.isInvoiced = isInvoiced;
	}

	public void setIsShipItem(String isShipItem) {
		this.isShipItem = isShipItem;
	}
}
