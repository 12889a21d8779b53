/*
 * Holds one stock item at a location: its identity, where it sits, order references, quantities,
 * dates, money amounts, its attachments, its transaction history and the user set on it. Every
 * quantity, date and amount is kept as text, so callers parse and format them; nothing here
 * computes or checks them. The two lists start empty, and their setters replace them by reference.
 * Audit data is inherited from MizeExtensionAudit.
 */
package com.selvimex.domain.stockitem;

import com.selvimex.domain.User;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.MizeExtensionAudit;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Cloneable lets Object.clone copy an instance without throwing
 * CloneNotSupportedException. Such a copy is shallow, so the original and the copy would share the
 * attachment list, the transaction list and the user.
 */
public class StockItem extends  MizeExtensionAudit implements Cloneable {
	/**
	 * A fixed serialization id that stays 1 when fields are added or removed, so Java
	 * serialization does not reject older stored forms for an id mismatch.
	 */
	private static final long serialVersionUID = 1L;
	private Long itemId;
	private String itemCode;
	/**
	 * A location is described three ways, by type, numeric id and code, with a display name below.
	 * Nothing here keeps them consistent, so a caller that changes one must update the others.
	 */
	private String locationType;
	private Long locationId;
	private String locationCd;
	private String locationBEName;
	private String lineNumber;
	private String salesOrderNumber;
	/**
	 * Quantities are strings and are not validated here. Callers must parse them before any
	 * arithmetic, and a value that is not a number passes through unchanged.
	 */
	private String availableQty;
	private String itemStatus;
	private String itemUOM;
	private String reservedQty;
	private String backlogQty;
	private String itemName;
	private String itemDesc;
	private String itemType;
	/**
	 * Start and end dates are free text with no format or ordering enforced, so an end before a
	 * start is stored as given.
	 */
	private String itemStartDate;
	private String itemEndDate;
	private String bomItemCode;
	/**
	 * Total, pending and current stock are stored independently. None is derived from the others
	 * in this class.
	 */
	private String totalStock;
	private String pendingStock;
	private String currentStock;
	private String allotmentType;
	private String currencyCode;
	/**
	 * Group amounts are text and mean nothing without currencyCode, which is set separately.
	 */
	private String grpPendingAmt;
	private String grpBalanceAmt;
	private String binLocation;
	private User user;
	
	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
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
	
	public String getAvailableQty() {
		return availableQty;
	}

	public void setAvailableQty(String availableQty) {
		this.availableQty = availableQty;
	}

	public String getItemUOM() {
		return itemUOM;
	}

	public void setItemUOM(String itemUOM) {
		this.itemUOM = itemUOM;
	}

	public String getReservedQty() {
		return reservedQty;
	}

	public void setReservedQty(String reservedQty) {
		this.reservedQty = reservedQty;
	}

	public String getBacklogQty() {
		return backlogQty;
	}

	public void setBacklogQty(String backlogQty) {
		this.backlogQty = backlogQty;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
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
	
	public String getSalesOrderNumber() {
		return salesOrderNumber;
	}

	public void setSalesOrderNumber(String salesOrderNumber) {
		this.salesOrderNumber = salesOrderNumber;
	}
	
	public String getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getBomItemCode() {
		return bomItemCode;
	}

	public void setBomItemCode(String bomItemCode) {
		this.bomItemCode = bomItemCode;
	}

	public String getTotalStock() {
		return totalStock;
	}

	public void setTotalStock(String totalStock) {
		this.totalStock = totalStock;
	}

	public String getPendingStock() {
		return pendingStock;
	}

	public void setPendingStock(String pendingStock) {
		this.pendingStock = pendingStock;
	}

	public String getCurrentStock() {
		return currentStock;
	}

	public void setCurrentStock(String currentStock) {
		this.currentStock = currentStock;
	}

	public String getAllotmentType() {
		return allotmentType;
	}

	public void setAllotmentType(String allotmentType) {
		this.allotmentType = allotmentType;
	}
	
	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getGrpPendingAmt() {
		return grpPendingAmt;
	}

	public void setGrpPendingAmt(String grpPendingAmt) {
		this.grpPendingAmt = grpPendingAmt;
	}

	public String getGrpBalanceAmt() {
		return grpBalanceAmt;
	}

	public void setGrpBalanceAmt(String grpBalanceAmt) {
		this.grpBalanceAmt = grpBalanceAmt;
	}

	public String getBinLocation() {
		return binLocation;
	}

	public void setBinLocation(String binLocation) {
		this.binLocation = binLocation;
	}

	//Start Attachment related
	private List<EntityAttachment> stockAttachments= new ArrayList<EntityAttachment>();
	/**
	 * Returns the live list, not a copy, so adding to it changes this item. It is empty by default
	 * and is null only if null was passed to setStockAttachments.
	 */
	public List<EntityAttachment> getStockAttachments() {
		return stockAttachments;
	}

	/**
	 * Keeps the caller's list itself, so the caller's later changes show up here and the default
	 * empty list is discarded.
	 */
	public void setStockAttachments(List<EntityAttachment> stockAttachments) {
		this.stockAttachments = stockAttachments;
	}
	//End Attachment related
	
	//Start stockTransactionList related
	private List<StockTransaction> stockTransactionList= new ArrayList<StockTransaction>();

	/**
	 * Returns the live transaction list, empty by default, so additions made through it belong to
	 * this item.
	 */
	public List<StockTransaction> getStockTransactionList() {
		return stockTransactionList;
	}

	/**
	 * Stores the given list by reference; passing null makes the getter return null.
	 */
	public void setStockTransactionList(List<StockTransaction> stockTransactionList) {
		this.stockTransactionList = stockTransactionList;
	}
	//End stockTransactionList related
		
	public User getUser() {
		return user;
	}
	/**
	 * Stores the reference as given; the User is not copied by this class.
	 */
	public void setUser(User user) {
		this.user = user;
	}
	
}
