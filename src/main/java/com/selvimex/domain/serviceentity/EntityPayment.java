/*
 * Records a payment: a Long id, a paid amount and date kept as text, and the payee's address and
 * contact. Id, amount and date have getters and setters, while payee address and contact can only
 * be read here.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

public class EntityPayment implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	/**
	 * Held as a String, so no numeric check or rounding happens here; parsing is up to the reader.
	 */
	private String paidAmount;
	private String paymentDate;
	private EntityAddress payeeAddress;
	private EntityContact payeeContact;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public EntityAddress getPayeeAddress() {
		return payeeAddress;
	}

	public EntityContact getPayeeContact() {
		return payeeContact;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}
}
