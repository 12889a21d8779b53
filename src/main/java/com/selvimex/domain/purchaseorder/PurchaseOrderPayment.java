package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

public class PurchaseOrderPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String method;
	private String paymentReference;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setPaymentReference(String paymentReference) {
		this.paymentReference = paymentReference;
	}
}
