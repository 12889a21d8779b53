/*
 * Serializable holder for one boxed forward business-entity id, read-only and null until filled.
 */
package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

public class PurchaseOrderForwardShipment implements Serializable {

	private static final long serialVersionUID = 1L;




	private Long frwdBEId;

	public Long getFrwdBEId() {
		return frwdBEId;
	}
}
