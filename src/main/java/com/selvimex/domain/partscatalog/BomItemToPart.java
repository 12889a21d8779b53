/*
 * Read-only link from a BOM item to a part, giving the part item type and code, an additional
 * attribute, the linked BOM item, a quantity and a reference. The quantity is a String, so callers
 * must convert it before doing arithmetic.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;

public class BomItemToPart implements Serializable {

	private static final long serialVersionUID = 1L;

	private String partItemType;
	private String partItemCode;
	private String addlAttribute;
	private BomItem partBomItem;
	private Part part;
	private String quantity;
	private String reference;

	public String getPartItemType() {
		return partItemType;
	}

	public String getPartItemCode() {
		return partItemCode;
	}

	public String getAddlAttribute() {
		return addlAttribute;
	}

	public BomItem getPartBomItem() {
		return partBomItem;
	}

	public Part getPart() {
		return part;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getReference() {
		return reference;
	}
}
