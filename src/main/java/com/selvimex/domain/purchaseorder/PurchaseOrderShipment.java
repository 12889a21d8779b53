/*
 * Describes a purchase-order shipment with two sides. The sending business entity has fromBE
 * codes, a name and shipmentFromAddress. The receiving one has beCode, beTypeCode, beName,
 * businessEntity and address. It also carries a billTo value and a numeric id.
 */
package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

public class PurchaseOrderShipment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beTypeCode;
	private String billTo;
	/**
	 * Readable through getId but with no setter here, so it stays null unless filled by
	 * deserialization or reflection.
	 */
	private Long id;
	private String fromBECode;
	private String fromBETypeCode;
	private String fromBEName;
	/**
	 * Separate from address below; both hold EntityAddress references, and passing the same object
	 * to both setters makes them share it.
	 */
	private EntityAddress shipmentFromAddress;
	private String beCode;
	private String beName;
	private BusinessEntity businessEntity;
	private EntityAddress address;

	public void setBeTypeCode(String beTypeCode) {
		this.beTypeCode = beTypeCode;
	}

	public void setBillTo(String billTo) {
		this.billTo = billTo;
	}

	public Long getId() {
		return id;
	}

	public void setFromBECode(String fromBECode) {
		this.fromBECode = fromBECode;
	}

	public void setFromBETypeCode(String fromBETypeCode) {
		this.fromBETypeCode = fromBETypeCode;
	}

	public void setFromBEName(String fromBEName) {
		this.fromBEName = fromBEName;
	}

	public void setShipmentFromAddress(EntityAddress shipmentFromAddress) {
		this.shipmentFromAddress = shipmentFromAddress;
	}

	public void setBeCode(String beCode) {
		this.beCode = beCode;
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
