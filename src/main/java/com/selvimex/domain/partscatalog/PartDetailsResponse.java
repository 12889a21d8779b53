/*
 * Read-only bundle of one part's details: the part, its BOM link and owning BOM item, child part
 * links, comments, quantity, reference, item type and a substitute flag.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;
import java.util.List;

public class PartDetailsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private Part part;
	private String reference;
	private String partItemType;
	private List<Comment> comments;
	private List<BomItemToPart> childParts;
	/**
	 * Primitive boolean, so it reads false when never set; its getter is named getIsPartSubstitute
	 * rather than isPartSubstitute.
	 */
	private boolean isPartSubstitute;
	private BomItem partBomItem;
	private String quantity;
	private BomItemToPart bomItemToPart;

	public Part getPart() {
		return part;
	}

	public String getReference() {
		return reference;
	}

	public String getPartItemType() {
		return partItemType;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public List<BomItemToPart> getChildParts() {
		return childParts;
	}

	public boolean getIsPartSubstitute() {
		return isPartSubstitute;
	}

	public BomItem getPartBomItem() {
		return partBomItem;
	}

	public String getQuantity() {
		return quantity;
	}

	public BomItemToPart getBomItemToPart() {
		return bomItemToPart;
	}
}
