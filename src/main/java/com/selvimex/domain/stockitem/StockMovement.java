/*
 * Describes a stock transfer between two locations, with its code, status, reason, bin, the moved
 * items and comments. The source and the destination each carry a type, id, code and name. The
 * source id is a Long and the destination id a String, so comparing the two needs a conversion.
 * The item list starts empty; comments stay null until set.
 */
package com.selvimex.domain.stockitem;

import com.selvimex.domain.common.EntityComment;

import com.selvimex.domain.common.MizeExtensionAudit;

import java.util.ArrayList;
import java.util.List;

public class StockMovement extends MizeExtensionAudit{

	private String stockMovementCode;
	private String status;
	private String fromLocationType;
	private Long fromLocationId;
	private String fromLocationCd;
	private String fromLocationBEName;
	private String toLocationType;
	/**
	 * A String, unlike fromLocationId, so a caller that fills it from a numeric location id must
	 * convert the value to text first.
	 */
	private String toLocationId;
	private String toLocationCd;
	private String toLocationBEName;
	private String binLocation;
	private String reasonCode;

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getBinLocation() {
		return binLocation;
	}

	public void setBinLocation(String binLocation) {
		this.binLocation = binLocation;
	}

	public String getStockMovementCode() {
		return stockMovementCode;
	}

	public void setStockMovementCode(String stockMovementCode) {
		this.stockMovementCode = stockMovementCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFromLocationType() {
		return fromLocationType;
	}

	public void setFromLocationType(String fromLocationType) {
		this.fromLocationType = fromLocationType;
	}

	public Long getFromLocationId() {
		return fromLocationId;
	}

	public void setFromLocationId(Long fromLocationId) {
		this.fromLocationId = fromLocationId;
	}

	public String getFromLocationCd() {
		return fromLocationCd;
	}

	public void setFromLocationCd(String fromLocationCd) {
		this.fromLocationCd = fromLocationCd;
	}

	public String getFromLocationBEName() {
		return fromLocationBEName;
	}

	public void setFromLocationBEName(String fromLocationBEName) {
		this.fromLocationBEName = fromLocationBEName;
	}

	public String getToLocationType() {
		return toLocationType;
	}

	public void setToLocationType(String toLocationType) {
		this.toLocationType = toLocationType;
	}

	public String getToLocationId() {
		return toLocationId;
	}

	public void setToLocationId(String toLocationId) {
		this.toLocationId = toLocationId;
	}

	public String getToLocationCd() {
		return toLocationCd;
	}

	public void setToLocationCd(String toLocationCd) {
		this.toLocationCd = toLocationCd;
	}

	public String getToLocationBEName() {
		return toLocationBEName;
	}

	public void setToLocationBEName(String toLocationBEName) {
		this.toLocationBEName = toLocationBEName;
	}

	//Start StockItem related
	private List<StockMovementItem> stockItems= new ArrayList<StockMovementItem>();

	/**
	 * Returns the live list, so items added through it become part of this movement. It is an
	 * empty list unless setStockItems replaced it.
	 */
	public List<StockMovementItem> getStockItems() {
		return stockItems;
	}

	/**
	 * Stores the caller's list itself rather than a copy; passing null makes getStockItems return
	 * null.
	 */
	public void setStockItems(List<StockMovementItem> stockItems) {
		this.stockItems = stockItems;
	}
	//End StockItem related
	private List<EntityComment> comments;

	/**
	 * Only a setter is defined, so this class never reads the comments back. The field stays null
	 * until this is called.
	 */
	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}
}
