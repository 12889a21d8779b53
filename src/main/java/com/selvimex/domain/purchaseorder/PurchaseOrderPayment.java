/*
 * Collects payment details for a purchase order: a method and reference as text, a business-entity
 * code, type code and name, and a linked BusinessEntity and EntityAddress. Each field is set on
 * its own, and none is derived from another, so callers keep the codes and linked objects
 * consistent.
 */
package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

public class PurchaseOrderPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String method;
	private String paymentReference;
	private String beCode;
	private String beTypeCode;
	private String beName;
	/**
	 * Stored as the reference passed in, so later changes to that same BusinessEntity object show
	 * through here.
	 */
	private BusinessEntity businessEntity;
	private EntityAddress address;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setPaymentReference(String paymentReference) {
		this.paymentReference = paymentReference;
	}

	public void setBeCode(String beCode) {
		this.beCode = beCode;
	}

	public void setBeTypeCode(String beTypeCode) {
		this.beTypeCode = beTypeCode;
	}

	public void setBeName(String beName) {
		this.beName = beName;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}

	public void setAddress(EntityAddress address) {
		this.address = address;
	}
}
