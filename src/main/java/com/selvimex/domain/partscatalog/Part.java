/*
 * Catalog-side part record, distinct from the Part in the part package, that reuses that package's
 * attachment, attribute and availability types. Only code, type and partIntl can be set here; the
 * rest, including the flag strings and the price, availability and comment lists, are read-only
 * and can be filled only by deserialization or reflection.
 */
package com.selvimex.domain.partscatalog;

import com.selvimex.domain.part.PartAttachment;
import com.selvimex.domain.part.PartAttribute;
import com.selvimex.domain.part.PartAvailability;
import java.io.Serializable;
import java.util.List;

public class Part implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String isActive;
	private String isKit;
	private String uom;
	private String type;
	private List<PartIntl> partIntl;
	private List<PartPrice> partPrices;
	private Long id;
	/**
	 * Availability is a list, so one part may show several entries, each with its own code, name
	 * and quantity.
	 */
	private List<PartAvailability> partAvailabilities;
	private List<Comment> comments;
	private List<PartAttachment> attachments;
	private List<PartAttribute> partAttributes;
	/**
	 * The flags are Strings rather than booleans, so callers compare their values instead of
	 * testing them as true or false.
	 */
	private String isSerialized;
	private String isReturnable;
	private String isServiceable;
	private String isStockable;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIsActive() {
		return isActive;
	}

	public String getIsKit() {
		return isKit;
	}

	public String getUom() {
		return uom;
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

	public Long getId() {
		return id;
	}

	public List<PartAvailability> getPartAvailabilities() {
		return partAvailabilities;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public List<PartAttachment> getAttachments() {
		return attachments;
	}

	public List<PartAttribute> getPartAttributes() {
		return partAttributes;
	}

	public String getIsSerialized() {
		return isSerialized;
	}

	public String getIsReturnable() {
		return isReturnable;
	}

	public String getIsServiceable() {
		return isServiceable;
	}

	public String getIsStockable() {
		return isStockable;
	}
}
