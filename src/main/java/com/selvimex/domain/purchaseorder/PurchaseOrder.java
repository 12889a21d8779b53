/*
 * Serializable purchase order bean. Around an id, number, status and type it groups line items,
 * payment, requester, shipment, invoice, forward shipment, amount, tracking entries, attachments,
 * relations, reasons and lock information. Each method reads or writes one field with no checks or
 * derived values. The order's amount is stored apart from the items' own amounts, and nothing here
 * sums them. Some fields are one-way: invoice, importJobCode and reasons have only setters, while
 * number, id, orderDate and others have only getters.
 */
package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.relatedentity.Relation;
import java.io.Serializable;
import java.util.List;

public class PurchaseOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Items are stored by reference: setOrderItems keeps the caller's list and getOrderItems
	 * returns it, so changes made through either side are shared.
	 */
	private List<PurchaseOrderItem> orderItems;
	private String number;
	/**
	 * Status is a free string; setStatus accepts any value, including null, with no transition
	 * checks.
	 */
	private String status;
	/**
	 * Boxed id with no setter, so it is null until deserialization or reflection assigns it.
	 */
	private Long id;
	private EntityLock entityLockInfo;
	private PurchaseOrderPayment payment;
	private List<PurchaseOrderTracking> orderTrackings;
	private String requestType;
	private String type;
	private String createdDate;
	private String updatedDate;
	private String orderDate;
	private List<EntityAttachment> attachments;
	private PurchaseOrderRequester requester;
	private PurchaseOrderShipment shipment;
	/**
	 * Write-only: setInvoice stores it, but this class offers no getter to read it back.
	 */
	private PurchaseOrderInvoice invoice;
	private PurchaseOrderForwardShipment frwdShipment;
	private PurchaseOrderAmount amount;
	private List<Relation> entityRelationList;
	private String importJobCode;
	private List<Reason> reasons;

	public List<PurchaseOrderItem> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<PurchaseOrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public String getNumber() {
		return number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getId() {
		return id;
	}

	public EntityLock getEntityLockInfo() {
		return entityLockInfo;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public PurchaseOrderPayment getPayment() {
		return payment;
	}

	public void setPayment(PurchaseOrderPayment payment) {
		this.payment = payment;
	}

	public List<PurchaseOrderTracking> getOrderTrackings() {
		return orderTrackings;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public PurchaseOrderRequester getRequester() {
		return requester;
	}

	public void setRequester(PurchaseOrderRequester requester) {
		this.requester = requester;
	}

	public PurchaseOrderShipment getShipment() {
		return shipment;
	}

	public void setShipment(PurchaseOrderShipment shipment) {
		this.shipment = shipment;
	}

	public void setInvoice(PurchaseOrderInvoice invoice) {
		this.invoice = invoice;
	}

	public PurchaseOrderForwardShipment getFrwdShipment() {
		return frwdShipment;
	}

	public void setFrwdShipment(PurchaseOrderForwardShipment frwdShipment) {
		this.frwdShipment = frwdShipment;
	}

	public PurchaseOrderAmount getAmount() {
		return amount;
	}

	public void setAmount(PurchaseOrderAmount amount) {
		this.amount = amount;
	}

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}

	public void setEntityRelationList(List<Relation> entityRelationList) {
		this.entityRelationList = entityRelationList;
	}

	public void setImportJobCode(String importJobCode) {
		this.importJobCode = importJobCode;
	}

	public void setReasons(List<Reason> reasons) {
		this.reasons = reasons;
	}
	/**
	 * Boxed Integer declared after the methods, so it is null rather than 0 until deserialization
	 * or reflection sets it; it has no setter.
	 */
	private Integer errorSeverity;

	public Integer getErrorSeverity() {
		return errorSeverity;
	}
}
