package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

public class PurchaseOrderShipment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beTypeCode;
	private String billTo;
	private Long id;

	public void setBeTypeCode(String beTypeCode) {
		this.beTypeCode = beTypeCode;
	}

	public void setBillTo(String billTo) {
		this.billTo = billTo;
	}

	public Long getId() {
		return id;
	}
}
