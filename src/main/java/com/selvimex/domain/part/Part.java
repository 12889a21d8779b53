/*
 * Mutable, serializable record of a part: its code, flags, unit of measure, type and HSN code,
 * plus lists of localized names, prices, attributes and attachments. No field has a default, so
 * each list stays null rather than empty until it is assigned, and callers must null-check before
 * iterating.
 */
package com.selvimex.domain.part;

import java.io.Serializable;
import java.util.List;

public class Part implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String isActive;
	private String isKit;
	private String uom;
	private String type;
	/**
	 * The list setters keep the caller's list by reference, so later changes to that list show up
	 * here.
	 */
	private List<PartIntl> partIntl;
	private List<PartPrice> partPrices;
	/**
	 * id, partAttributes and requestedQuantity have getters only, so within this class they can be
	 * filled only through deserialization or reflection.
	 */
	private Long id;
	private String hsnCode;
	private List<PartAttribute> partAttributes;
	private List<PartAttachment> attachments;
	private String requestedQuantity;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setIsKit(String isKit) {
		this.isKit = isKit;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<PartIntl> getPartIntl() {
		return partIntl;
	}

	public void setPartIntl(List<PartIntl> partIntl) {
		this.partIntl = partIntl;
	}

	public List<PartPrice> getPartPrices() {
		return partPrices;
	}

	public void setPartPrices(List<PartPrice> partPrices) {
		this.partPrices = partPrices;
	}

	public Long getId() {
		return id;
	}

	public String getHsnCode() {
		return hsnCode;
	}

	public void setHsnCode(String hsnCode) {
		this.hsnCode = hsnCode;
	}

	public List<PartAttribute> getPartAttributes() {
		return partAttributes;
	}

	public List<PartAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<PartAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getRequestedQuantity() {
		return requestedQuantity;
	}
}
