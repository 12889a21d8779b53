/*
 * Records one stock transaction against an item at a location: its type, id and code, the
 * quantities involved, the matching amounts and currency, order references, and item details kept
 * alongside. Every quantity and amount is text, and no method here computes or checks one against
 * another. Any arithmetic, such as comparing afterTransactionAmount with beforeTransactionAmount,
 * happens in callers. The item is referenced twice, by itemId as a String and by stockItemId as a
 * Long.
 */
package com.selvimex.domain.stockitem;

import java.util.List;

import com.selvimex.domain.common.EntityComment;

import com.selvimex.domain.common.MizeExtensionAudit;

public class StockTransaction  extends  MizeExtensionAudit{

	/**
	 * Kept as text, while StockItem.getItemId returns a Long. Copying between them needs a
	 * conversion, for example Long 42 to "42".
	 */
	private String itemId;
	/**
	 * Numeric item reference kept next to itemId. Nothing here checks that the two name the same
	 * item.
	 */
	private Long stockItemId;
	private String transactionType;
	private Long transactionId;
	private String transactionCode;
	private String stockType;
	/**
	 * Transaction quantity as text. It is not parsed or range-checked, so a negative number or a
	 * non-number is stored as given.
	 */
	private String stockQty;
	private String availableQty;
	private String itemUOM;
	private String statusCode;
	private String itemType;
	/**
	 * itemCode, itemName, itemType and the location fields repeat StockItem's. They are separate
	 * values set by callers, so a later change on the StockItem does not reach them.
	 */
	private String itemCode;
	private String locationType;
	private Long locationId;
	private String locationCd;
	private String locationBEName;
	private String salesOrderNumber;
	private String purchaseOrderNumber;
	private String reference;
	/**
	 * currentStockQty and futureStockQty are set separately. Neither is derived from the other or
	 * from stockQty in this class.
	 */
	private String currentStockQty;
	private String futureStockQty;
	/**
	 * coversionFactor and coverterStockQty are independent strings. No multiplication happens
	 * here, so a caller that changes one must set the other itself.
	 */
	private String coversionFactor;
	private String coverterStockQty;
	private String itemStartDate;
	private String itemEndDate;
	private String lineNumber;
	/**
	 * A further quantity stored next to stockQty. Which of the two a caller fills is decided
	 * outside this class.
	 */
	private String inputStockQty;
	private String itemName;
	private String itemStatus;
	/**
	 * Kept apart from itemStatus and statusCode; setting one never updates the others.
	 */
	private String stockItemStatusAfterTran;
	private String binLocation;
	private String bomItemCode;
	private String allotmentType;
	/**
	 * transactionAmount, beforeTransactionAmount and afterTransactionAmount are three unrelated
	 * strings here, tied to currencyCode only by the caller.
	 */
	private String transactionAmount;
	private String beforeTransactionAmount;
	private String afterTransactionAmount;
	private String currencyCode;
	/**
	 * Rejected amount as text, unparsed and with no check against transactionAmount.
	 */
	private String rejectedAmount;
	private String reasonCode;
	
	public String getAvailableQty() {
		return availableQty;
	}

	public void setAvailableQty(String availableQty) {
		this.availableQty = availableQty;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public Long getStockItemId() {
		return stockItemId;
	}

	public void setStockItemId(Long stockItemId) {
		this.stockItemId = stockItemId;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public Long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(Long transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionCode() {
		return transactionCode;
	}

	public void setTransactionCode(String transactionCode) {
		this.transactionCode = transactionCode;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public String getStockQty() {
		return stockQty;
	}

	public void setStockQty(String stockQty) {
		this.stockQty = stockQty;
	}

	public String getItemUOM() {
		return itemUOM;
	}

	public void setItemUOM(String itemUOM) {
		this.itemUOM = itemUOM;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getLocationCd() {
		return locationCd;
	}

	public void setLocationCd(String locationCd) {
		this.locationCd = locationCd;
	}

	public String getLocationBEName() {
		return locationBEName;
	}

	public void setLocationBEName(String locationBEName) {
		this.locationBEName = locationBEName;
	}

	public String getSalesOrderNumber() {
		return salesOrderNumber;
	}

	public void setSalesOrderNumber(String salesOrderNumber) {
		this.salesOrderNumber = salesOrderNumber;
	}
	
	public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
	
	public String getCurrentStockQty() {
		return currentStockQty;
	}

	public void setCurrentStockQty(String currentStockQty) {
		this.currentStockQty = currentStockQty;
	}

	public String getFutureStockQty() {
		return futureStockQty;
	}

	public void setFutureStockQty(String futureStockQty) {
		this.futureStockQty = futureStockQty;
	}

	public String getCoversionFactor() {
		return coversionFactor;
	}

	public void setCoversionFactor(String coversionFactor) {
		this.coversionFactor = coversionFactor;
	}

	public String getCoverterStockQty() {
		return coverterStockQty;
	}

	public void setCoverterStockQty(String coverterStockQty) {
		this.coverterStockQty = coverterStockQty;
	}

	public String getItemStartDate() {
		return itemStartDate;
	}

	public void setItemStartDate(String itemStartDate) {
		this.itemStartDate = itemStartDate;
	}

	public String getItemEndDate() {
		return itemEndDate;
	}

	public void setItemEndDate(String itemEndDate) {
		this.itemEndDate = itemEndDate;
	}
	
	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getInputStockQty() {
		return inputStockQty;
	}

	public void setInputStockQty(String inputStockQty) {
		this.inputStockQty = inputStockQty;
	}

	public String getStockItemStatusAfterTran() {
		return stockItemStatusAfterTran;
	}

	public void setStockItemStatusAfterTran(String stockItemStatusAfterTran) {
		this.stockItemStatusAfterTran = stockItemStatusAfterTran;
	}

	public String getBinLocation() {
		return binLocation;
	}

	public void setBinLocation(String binLocation) {
		this.binLocation = binLocation;
	}
	
	public String getBomItemCode() {
		return bomItemCode;
	}

	public void setBomItemCode(String bomItemCode) {
		this.bomItemCode = bomItemCode;
	}

	public String getAllotmentType() {
		return allotmentType;
	}

	public void setAllotmentType(String allotmentType) {
		this.allotmentType = allotmentType;
	}
	
	public String getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(String transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public String getBeforeTransactionAmount() {
		return beforeTransactionAmount;
	}

	public void setBeforeTransactionAmount(String beforeTransactionAmount) {
		this.beforeTransactionAmount = beforeTransactionAmount;
	}

	public String getAfterTransactionAmount() {
		return afterTransactionAmount;
	}

	public void setAfterTransactionAmount(String afterTransactionAmount) {
		this.afterTransactionAmount = afterTransactionAmount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getRejectedAmount() {
		return rejectedAmount;
	}

	public void setRejectedAmount(String rejectedAmount) {
		this.rejectedAmount = rejectedAmount;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}
	/**
	 * No getter exists for this list, so this class only ever writes it. It is null until
	 * setComments is called.
	 */
	private List<EntityComment> comments;

	/**
	 * Stores the caller's list by reference, replacing any earlier one.
	 */
	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}
}
