/*
 * Price entry for a part with a validity window, a currency, and unit, list and net prices, all
 * stored as strings with no parsing or checks. Only the two dates can be read back; the currency
 * and price fields have setters only.
 */
package com.selvimex.domain.part;

import java.io.Serializable;

public class PartPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String startDate;
	private String endDate;
	private String currencyCode;
	private String unitPrice;
	private String listPrice;
	private String netPrice;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setListPrice(String listPrice) {
		this.listPrice = listPrice;
	}

	public void setNetPrice(String netPrice) {
		this.netPrice = netPrice;
	}
}
