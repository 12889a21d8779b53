/*
 * Serializable line item of a purchase order that can refer to a Part, a Product, a
 * ServicePolicyToTerm plan or a serial, along with its amount, number, requested quantity, name,
 * type and codes. Each method reads or writes one field with no checks, and nothing here requires
 * exactly one of part, product or plan to be set. Part, product, plan and itemSerials can only be
 * written from Java.
 */
package com.selvimex.domain.purchaseorder;

import com.selvimex.domain.part.Part;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.servicepolicy.ServicePolicyToTerm;
import java.io.Serializable;
import java.util.List;

public class PurchaseOrderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Part part;
	private PurchaseOrderAmount amount;
	private String number;
	/**
	 * Quantity held as a String, so a value such as 3 is never parsed or checked for being
	 * positive here.
	 */
	private String requestedQuantity;
	private String name;
	private String type;
	/**
	 * itemId and id are separate boxed Longs, both read-only here and null until deserialization
	 * or reflection fills them.
	 */
	private Long itemId;
	private String tenantCode;
	private String categoryCode;
	private String brandCode;
	private String source;
	private List<PurchaseOrderItemSerial> itemSerials;
	private String serial;
	private ServicePolicyToTerm plan;
	private Product product;
	/**
	 * isShipItem and isReturnable are strings rather than booleans, and only isReturnable can be
	 * read back.
	 */
	private String isShipItem;
	private String isReturnable;
	private Long id;

	public void setPart(Part part) {
		this.part = part;
	}

	public PurchaseOrderAmount getAmount() {
		return amount;
	}

	public void setAmount(PurchaseOrderAmount amount) {
		this.amount = amount;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRequestedQuantity() {
		return requestedQuantity;
	}

	public void setRequestedQuantity(String requestedQuantity) {
		this.requestedQuantity = requestedQuantity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getItemId() {
		return itemId;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getSource() {
		return source;
	}

	public void setItemSerials(List<PurchaseOrderItemSerial> itemSerials) {
		this.itemSerials = itemSerials;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setPlan(ServicePolicyToTerm plan) {
		this.plan = plan;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setIsShipItem(String isShipItem) {
		this.isShipItem = isShipItem;
	}

	public String getIsReturnable() {
		return isReturnable;
	}

	public Long getId() {
		return id;
	}
}
