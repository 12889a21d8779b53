/*
 * Describes a kit built on one part: its component items with quantities, a pricing method,
 * validity dates, substitutes, comments and attachments. Only partKitItems starts as an empty
 * ArrayList, and because it has no setter, callers add items to the list that the getter returns.
 * The other lists start null.
 */
package com.selvimex.domain.part;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartKit implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The getter returns this same list, so items added through it become part of the kit.
	 */
	private List<PartKitItem> partKitItems = new ArrayList<PartKitItem>();
	private Long id;
	private List<EntityComment> comments;
	private List<EntityAttachment> attachments;
	private Part part;
	private String type;
	private String priceMethod;
	/**
	 * Start and end dates are plain strings; nothing here parses them or checks their order.
	 */
	private String startDate;
	private String endDate;
	private List<PartSubstitute> partSubstitutes;

	public List<PartKitItem> getPartKitItems() {
		return partKitItems;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<EntityComment> getComments() {
		return comments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPriceMethod() {
		return priceMethod;
	}

	public void setPriceMethod(String priceMethod) {
		this.priceMethod = priceMethod;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public List<PartSubstitute> getPartSubstitutes() {
		return partSubstitutes;
	}
}
