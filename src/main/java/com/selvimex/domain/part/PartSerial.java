/*
 * Ties one serial number to a part and to the supplier business entity, keyed by id. All four
 * fields can be set freely and start null.
 */
package com.selvimex.domain.part;

import com.selvimex.domain.businessentity.BusinessEntity;
import java.io.Serializable;

public class PartSerial implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so the id may be null, unlike a primitive long.
	 */
	private Long id;
	private String serialNumber;
	private Part part;
	private BusinessEntity supplier;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public BusinessEntity getSupplier() {
		return supplier;
	}

	public void setSupplier(BusinessEntity supplier) {
		this.supplier = supplier;
	}
}
