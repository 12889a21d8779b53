/*
 * Holds one labor line of a service request as a serializable bean. Callers can read a labor code
 * and an amount. An id and an invoiced flag can only be written here.
 */
package com.selvimex.domain.serviceentity;

import java.io.Serializable;

public class ServiceEntityRequestLabor implements Serializable {

	private static final long serialVersionUID = 1L;
	private String laborCode;
	private ServiceEntityAmount laborAmount;
	private Long id;
	private String isInvoiced;

	public String getLaborCode() {
		return laborCode;
	}

	public ServiceEntityAmount getLaborAmount() {
		return laborAmount;
	}

	public void setLaborAmount(ServiceEntityAmount laborAmount) {
		this.laborAmount = laborAmount;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsInvoiced(String isInvoiced) {
		this.isInvoiced = isInvoiced;
	}
}
