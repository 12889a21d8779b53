/*
 * One line of a pick list, which can carry a part with a part quantity, or a product with an item
 * type and item quantity, along with a service plan term, amounts and serials. Both quantities are
 * BigDecimals, which keep decimal values exact. The amount and serial list are read-only, while
 * itemId can be set but not read.
 */
package com.selvimex.domain.partscatalog;

import com.selvimex.domain.product.Product;
import com.selvimex.domain.servicepolicy.ServicePolicyToTerm;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PickListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Part part;
	private BigDecimal partQty;
	private PickListAmount amount;
	private ServicePolicyToTerm plan;
	private String itemType;
	private BigDecimal itemQty;
	private Product product;
	private Long itemId;
	/**
	 * The serial list has no default and no setter, so it is null unless deserialization fills it.
	 */
	private List<PickListItemSerial> pickListItemSerials;

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public BigDecimal getPartQty() {
		return partQty;
	}

	public void setPartQty(BigDecimal partQty) {
		this.partQty = partQty;
	}

	public PickListAmount getAmount() {
		return amount;
	}

	public ServicePolicyToTerm getPlan() {
		return plan;
	}

	public void setPlan(ServicePolicyToTerm plan) {
		this.plan = plan;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public BigDecimal getItemQty() {
		return itemQty;
	}

	public void setItemQty(BigDecimal itemQty) {
		this.itemQty = itemQty;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public List<PickListItemSerial> getPickListItemSerials() {
		return pickListItemSerials;
	}

	/**
	 * Static nested, read-only record of one serial entry, holding an item product id and code.
	 */
	public static class PickListItemSerial implements Serializable {

		private static final long serialVersionUID = 1L;
		private Long itemProdId;
		private String itemProdCode;

		public Long getItemProdId() {
			return itemProdId;
		}

		public String getItemProdCode() {
			return itemProdCode;
		}
	}
}
