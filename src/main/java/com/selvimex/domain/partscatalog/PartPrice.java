/*
 * Read-only price entry of a catalog part: a currency, validity dates, and unit, net and list
 * prices, each kept as an unparsed String, so null or malformed values reach the caller unchanged.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;

public class PartPrice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String currencyCode;
	private String startDate;
	private String endDate;
	private String unitPrice;
	private String netPrice;
	private String listPrice;

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getNetPrice() {
		return netPrice;
	}

	public String getListPrice() {
		return listPrice;
	}
}
