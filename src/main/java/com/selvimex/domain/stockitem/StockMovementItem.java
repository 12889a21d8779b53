/*
 * One row of a stock transfer: item code, name and type, the available and transfer quantities,
 * and a checked flag, all set through setters only.
 */
package com.selvimex.domain.stockitem;

import java.io.Serializable;

public class StockMovementItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both quantities are text, so nothing here compares the transfer amount with what is
	 * available.
	 */
	private String availableQty;
	private String transferQty;
	private String itemType;
	private String itemName;
	private String itemCode;
	private String isChecked;

	public void setAvailableQty(String availableQty) {
		this.availableQty = availableQty;
	}

	public void setTransferQty(String transferQty) {
		this.transferQty = transferQty;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}
}
