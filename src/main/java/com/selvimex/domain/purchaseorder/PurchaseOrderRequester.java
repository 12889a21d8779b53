package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

public class PurchaseOrderRequester implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beTypeCode;
	private String beCode;
	private String beName;

	public String getBeTypeCode() {
		return beTypeCode;
	}

	public void setBeTypeCode(String beTypeCode) {
		this.beTypeCode = beTypeCode;
	}

	public String getBeCode() {
		return beCode;
	}

	public void setBeCode(String beCode) {
		this.beCode = beCode;
	}

	public String getBeName() {
		return beName;
	}
}
