/*
 * Holds one part line of a service request as a serializable bean. Besides codes, names and order
 * and return references, it carries nested data: an amount, two relation lists, an extension, kit
 * entries, serial entries and the Part object itself. Setters store what they are given without
 * checks, and the list getters hand back the stored list, so callers share state with this object.
 * Some fields, such as the kits and the extension, can only be read here, and others, such as the
 * id and the selection flag, can only be written.
 */
package com.selvimex.domain.serviceentity;

import com.selvimex.domain.part.Part;

import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.relatedentity.Relation;
import java.io.Serializable;
import java.util.List;

public class ServiceEntityRequestPart implements Serializable {

	private static final long serialVersionUID = 1L;
	private ServiceEntityAmount partAmount;
	private String partType;
	private String partCode;
	/**
	 * Flags in this class, like this one, are strings, so their accepted values are set by
	 * callers, not enforced here.
	 */
	private String isReturn;
	private String partName;
	private String orderLineNumber;
	private String isShipPart;
	private String orderReference;
	private String returnReference;
	private String isExpedite;
	private String invoiceNumber;
	/**
	 * Two relation lists with different element types are kept side by side; setting one leaves
	 * the other untouched.
	 */
	private List<EntityRelation> entityRelations;
	private String partUom;
	private String partRqstType;
	private List<Relation> entityRelationList;
	private EntityExtension extension;
	private Long id;
	private List<PartKit> partKits;
	private List<ServiceEntityRequestItemSerial> partSerials;
	private String isSelected;
	/**
	 * The part id and the Part object are set separately, and nothing here keeps them in step.
	 */
	private Long partId;
	private Part part;
	private String isKit;

	public ServiceEntityAmount getPartAmount() {
		return partAmount;
	}

	public void setPartAmount(ServiceEntityAmount partAmount) {
		this.partAmount = partAmount;
	}

	public String getPartType() {
		return partType;
	}

	public void setPartType(String partType) {
		this.partType = partType;
	}

	public String getPartCode() {
		return partCode;
	}

	public void setPartCode(String partCode) {
		this.partCode = partCode;
	}

	public String getIsReturn() {
		return isReturn;
	}

	public void setIsReturn(String isReturn) {
		this.isReturn = isReturn;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getOrderLineNumber() {
		return orderLineNumber;
	}

	public void setOrderLineNumber(String orderLineNumber) {
		this.orderLineNumber = orderLineNumber;
	}

	public String getIsShipPart() {
		return isShipPart;
	}

	public void setIsShipPart(String isShipPart) {
		this.isShipPart = isShipPart;
	}

	public String getOrderReference() {
		return orderReference;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	public String getReturnReference() {
		return returnReference;
	}

	public void setReturnReference(String returnReference) {
		this.returnReference = returnReference;
	}

	public String getIsExpedite() {
		return isExpedite;
	}

	public void setIsExpedite(String isExpedite) {
		this.isExpedite = isExpedite;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * object.
	 */
	public List<EntityRelation> getEntityRelations() {
		return entityRelations;
	}

	public void setEntityRelations(List<EntityRelation> entityRelations) {
		this.entityRelations = entityRelations;
	}

	public String getPartUom() {
		return partUom;
	}

	public void setPartUom(String partUom) {
		this.partUom = partUom;
	}

	public String getPartRqstType() {
		return partRqstType;
	}

	public void setPartRqstType(String partRqstType) {
		this.partRqstType = partRqstType;
	}

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}

	public void setEntityRelationList(List<Relation> entityRelationList) {
		this.entityRelationList = entityRelationList;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<PartKit> getPartKits() {
		return partKits;
	}

	public List<ServiceEntityRequestItemSerial> getPartSerials() {
		return partSerials;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	public void setPartId(Long partId) {
		this.partId = partId;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	public void setIsKit(String isKit) {
		this.isKit = isKit;
	}

	/**
	 * Keeps the given list reference, so later changes the caller makes to that list are seen
	 * through getPartSerials.
	 */
	public void setPartSerials(List<ServiceEntityRequestItemSerial> partSerials) {
		this.partSerials = partSerials;
	}
}
