/*
 * Holds one set of figures for a service entity or request. These are requested, actual and
 * adjusted quantities, amounts and labor hours, plus totals, a term maximum, discount, tax,
 * deductible, invoice total and an extension. Every figure is a String, so nothing here adds,
 * rounds or validates. Totals such as requestedTotalAmount and adjustedTotalAmount are stored as
 * given, not derived from the other fields.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityExtension;
import java.io.Serializable;

public class ServiceEntityAmount implements Serializable {

	private static final long serialVersionUID = 1L;
	private String requestedQty;
	private String actualQty;
	private String requestedTotalAmount;
	private String actualLaborHrs;
	private String requestedAmount;
	private String totalAmount;
	private String requestedLaborHrs;
	private String adjustedLaborHrs;
	private String adjustedTotalAmount;
	/**
	 * Stored by reference, so changes made through the returned object show in this amount.
	 */
	private EntityExtension extension;
	private String adjustedAmount;
	/**
	 * termMaxAmount, discountAmount, taxAmount, deductibleAmount and invoiceTotalAmount have
	 * getters but no setters, so they are null unless filled by deserialization or reflection;
	 * read them with a null check.
	 */
	private String termMaxAmount;
	/**
	 * A numeric id kept as a Long, while every figure in this class is a String.
	 */
	private Long id;
	private String discountAmount;
	private String taxAmount;
	private String deductibleAmount;
	private String invoiceTotalAmount;

	public String getRequestedQty() {
		return requestedQty;
	}

	public void setActualQty(String actualQty) {
		this.actualQty = actualQty;
	}

	public void setRequestedQty(String requestedQty) {
		this.requestedQty = requestedQty;
	}

	public String getRequestedTotalAmount() {
		return requestedTotalAmount;
	}

	public void setRequestedTotalAmount(String requestedTotalAmount) {
		this.requestedTotalAmount = requestedTotalAmount;
	}

	public String getActualLaborHrs() {
		return actualLaborHrs;
	}

	public void setActualLaborHrs(String actualLaborHrs) {
		this.actualLaborHrs = actualLaborHrs;
	}

	public String getRequestedAmount() {
		return requestedAmount;
	}

	public void setRequestedAmount(String requestedAmount) {
		this.requestedAmount = requestedAmount;
	}

	/**
	 * Returns the stored text; converting it with new BigDecimal throws on null and on an empty
	 * string, so callers check first.
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getRequestedLaborHrs() {
		return requestedLaborHrs;
	}

	public void setRequestedLaborHrs(String requestedLaborHrs) {
		this.requestedLaborHrs = requestedLaborHrs;
	}

	public String getAdjustedLaborHrs() {
		return adjustedLaborHrs;
	}

	public void setAdjustedLaborHrs(String adjustedLaborHrs) {
		this.adjustedLaborHrs = adjustedLaborHrs;
	}

	public String getAdjustedTotalAmount() {
		return adjustedTotalAmount;
	}

	public void setAdjustedTotalAmount(String adjustedTotalAmount) {
		this.adjustedTotalAmount = adjustedTotalAmount;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	public String getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(String adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getTermMaxAmount() {
		return termMaxAmount;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public String getTaxAmount() {
		return taxAmount;
	}

	public String getDeductibleAmount() {
		return deductibleAmount;
	}

	public String getInvoiceTotalAmount() {
		return invoiceTotalAmount;
	}
}
