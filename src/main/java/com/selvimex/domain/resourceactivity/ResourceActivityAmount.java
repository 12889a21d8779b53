/*
 * Holds amount, labor-hour and quantity figures as sixteen String fields. They are grouped into
 * requested, adjusted and actual stages, plus standalone total, tax and paid amounts. Every field
 * is plain text with a getter and setter, so no parsing, rounding or arithmetic happens here.
 * Anyone computing with these values must convert them first and agree on the number format. No
 * field is derived from another: totalAmount is not summed from the parts, and setting one value
 * never updates another.
 */
package com.selvimex.domain.resourceactivity;

import com.selvimex.domain.common.MizeExtension;

public class ResourceActivityAmount extends MizeExtension {

	/**
	 * The requested, adjusted and actual groups each keep a total amount, an amount, labor hours
	 * and a quantity. Only the adjusted group adds a percentage.
	 */
	private String requestedTotalAmount;
	private String requestedAmount;
	private String requestedLaborHrs;
	private String requestedQty;
	private String adjustedTotalAmount;
	private String adjustedAmount;
	/**
	 * adjustedPercentage is text like the others. Nothing here ties it to adjustedAmount or
	 * computes one from the other.
	 */
	private String adjustedPercentage;
	private String adjustedLaborHrs;
	private String adjustedQty;
	private String actualTotalAmount;
	private String actualAmount;
	private String actualLaborHrs;
	private String actualQty;
	/**
	 * totalAmount, taxAmount and paidAmount stand apart from the three staged groups, and none is
	 * checked against them.
	 */
	private String totalAmount;
	private String taxAmount;
	private String paidAmount;

	/**
	 * The accessors are not in field order, but each one touches only its own field.
	 */
	public String getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(String taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getAdjustedTotalAmount() {
		return adjustedTotalAmount;
	}

	public void setAdjustedTotalAmount(String adjustedTotalAmount) {
		this.adjustedTotalAmount = adjustedTotalAmount;
	}

	public String getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getAdjustedPercentage() {
		return adjustedPercentage;
	}

	public void setAdjustedPercentage(String adjustedPercentage) {
		this.adjustedPercentage = adjustedPercentage;
	}

	public String getAdjustedLaborHrs() {
		return adjustedLaborHrs;
	}

	public void setAdjustedLaborHrs(String adjustedLaborHrs) {
		this.adjustedLaborHrs = adjustedLaborHrs;
	}

	public String getAdjustedQty() {
		return adjustedQty;
	}

	public void setAdjustedQty(String adjustedQty) {
		this.adjustedQty = adjustedQty;
	}

	public String getRequestedTotalAmount() {
		return requestedTotalAmount;
	}

	public void setRequestedTotalAmount(String requestedTotalAmount) {
		this.requestedTotalAmount = requestedTotalAmount;
	}

	public String getRequestedAmount() {
		return requestedAmount;
	}

	public void setRequestedAmount(String requestedAmount) {
		this.requestedAmount = requestedAmount;
	}

	public String getRequestedLaborHrs() {
		return requestedLaborHrs;
	}

	public void setRequestedLaborHrs(String requestedLaborHrs) {
		this.requestedLaborHrs = requestedLaborHrs;
	}

	public String getRequestedQty() {
		return requestedQty;
	}

	public void setRequestedQty(String requestedQty) {
		this.requestedQty = requestedQty;
	}

	public String getActualTotalAmount() {
		return actualTotalAmount;
	}

	public void setActualTotalAmount(String actualTotalAmount) {
		this.actualTotalAmount = actualTotalAmount;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}

	public String getActualLaborHrs() {
		return actualLaborHrs;
	}

	public void setActualLaborHrs(String actualLaborHrs) {
		this.actualLaborHrs = actualLaborHrs;
	}

	public String getActualQty() {
		return actualQty;
	}

	public void setActualQty(String actualQty) {
		this.actualQty = actualQty;
	}
}
