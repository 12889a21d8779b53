/*
 * Serializable trio of business-entity type code, code and name for an order's invoice; it has
 * setters but no getters, so Java code cannot read the values back.
 */
package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

public class PurchaseOrderInvoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beTypeCode;
	private String beCode;
	private String beName;

	public void setBeTypeCode(String beTypeCode) {
		this.beTypeCode = beTypeCode;
	}

	public void setBeCode(String beCode) {
		this.beCode = beCode;
	}

	public void setBeName(String beName) {
		this.beName = beName;
	}
}
