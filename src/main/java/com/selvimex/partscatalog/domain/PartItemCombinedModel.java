/*
 * A value object for one parts-list row, holding the raw Part alongside its child BOM lines and
 * comments. Being Serializable, it can be put whole into a Bundle or Intent extra, as long as the
 * nested Comment, Part and BomItemToPart types are serializable too.
 */
package com.selvimex.partscatalog.domain;

import com.selvimex.domain.partscatalog.Comment;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.BomItemToPart;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the parts list beside a catalog image: the item or part with its quantity,
 * reference, comments and child parts.
 */
public class PartItemCombinedModel implements Serializable {
	private String partNumber;
	private String type;
	/**
	 * Quantity is held as text, so this class does no numeric parsing or range checks.
	 */
	private String quantity;
	private String reference;
	private String partItemType;
	private List<Comment> comments;
	/**
	 * These are the BOM lines below this row's part. The list is null until set.
	 */
	private List<BomItemToPart> childParts;
	private Part part;
	/**
	 * This flag is false until setIsCartEnable is called.
	 */
	private boolean isCartEnable;

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setPartItemType(String partItemType) {
		this.partItemType = partItemType;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public List<BomItemToPart> getChildParts() {
		return childParts;
	}

	public void setChildParts(List<BomItemToPart> childParts) {
		this.childParts = childParts;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public boolean isCartEnable() {
		return isCartEnable;
	}

	public void setIsCartEnable(boolean isCartEnable) {
		this.isCartEnable = isCartEnable;
	}
}
