/*
 * Identifies a purchase-order requester by business-entity type code, code and name, each readable
 * and writable, plus a BusinessEntity reference that can only be assigned here.
 */
package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.businessentity.BusinessEntity;
import java.io.Serializable;

public class PurchaseOrderRequester implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beTypeCode;
	private String beCode;
	private String beName;
	/**
	 * Not kept in step with the three string fields; setting it leaves beTypeCode, beCode and
	 * beName unchanged.
	 */
	private BusinessEntity businessEntity;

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

	public void setBeName(String beName) {
		this.beName = beName;
	}

	public void setBusinessEntity(BusinessEntity businessEntity) {
		this.businessEntity = businessEntity;
	}
}
