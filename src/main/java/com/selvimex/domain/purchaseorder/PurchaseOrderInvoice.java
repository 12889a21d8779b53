package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

public class PurchaseOrderInvoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beTypeCode;

	public void setBeTypeCode(String beTypeCode) {
		this.beTypeCode = beTypeCode;
	}
}
