/*
 * Holds a product's numeric id and its code as a serializable pair, filled through two setters;
 * both start as null.
 */
package com.selvimex.domain.purchaseorder;

import java.io.Serializable;

public class PurchaseOrderItemSerial implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long itemProdId;
	private String itemProdCode;

	public void setItemProdId(Long itemProdId) {
		this.itemProdId = itemProdId;
	}

	public void setItemProdCode(String itemProdCode) {
		this.itemProdCode = itemProdCode;
	}
}
