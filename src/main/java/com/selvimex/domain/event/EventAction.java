/*
 * Holds one action rule that links a source entity, described by type, name, subtype, category,
 * subcategory, code, id and five attribute slots, to a target entity and a target action string.
 * It also carries an ordering number, a free-form string map and a list of child actions. Child
 * actions are EventAction instances too, so actions can nest to any depth. All members are simple
 * accessors; the class itself never reads the sequence, walks the children or interprets any
 * attribute, so that behaviour belongs to whatever code consumes these objects.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.common.MizeSceEntityAudit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventAction extends MizeSceEntityAudit {

	private static final long serialVersionUID = 4000314352804336949L;
	
	private String sourceEntityType;
	private String sourceEntityName;
	private String sourceEntitySubType;
	private String sourceEntityCategory;
	private String sourceEntitySubCategory;
	private String sourceEntityCode;
	private Long sourceEntityId;
	/**
	 * Source attribute slots 1 to 5 carry no fixed meaning in this class; what each holds depends
	 * on the code that fills it.
	 */
	private String sourceEntityAttribute1;
	private String sourceEntityAttribute2;
	private String sourceEntityAttribute3;
	private String sourceEntityAttribute4;
	private String sourceEntityAttribute5;
	/**
	 * The target side has no code, name or id fields, so a target is identified only by type,
	 * subtype, category, subcategory and its five attribute slots.
	 */
	private String targetEntityType;
	private String targetEntitySubType;
	private String targetEntityCategory;
	private String targetEntitySubCategory;
	private String targetEntityAttribute1;
	private String targetEntityAttribute2;
	private String targetEntityAttribute3;
	private String targetEntityAttribute4;
	private String targetEntityAttribute5;
	/**
	 * Boxed Long, so null means unset; this class applies no ordering by it, either to itself or
	 * to childEventActions.
	 */
	private Long sequence;
	/**
	 * Free String with no fixed set of values checked here.
	 */
	private String targetAction;
	/**
	 * Initialised to an empty HashMap so a freshly built object never returns null from the
	 * getter; the getter hands back the live map, so a caller's put changes this object, and the
	 * setter can still replace it with null.
	 */
	private Map<String, String> additionalProperties = new HashMap<String, String>();
	/**
	 * Starts as an empty ArrayList for the same reason; the getter returns the live list, so
	 * adding to it attaches a child directly, and each child may hold its own children.
	 */
	private List<EventAction> childEventActions = new ArrayList<EventAction>();

	public String getTargetEntityType() {
		return targetEntityType;
	}

	public void setTargetEntityType(String targetEntityType) {
		this.targetEntityType = targetEntityType;
	}

	public String getTargetEntitySubType() {
		return targetEntitySubType;
	}

	public void setTargetEntitySubType(String targetEntitySubType) {
		this.targetEntitySubType = targetEntitySubType;
	}

	public String getTargetEntityCategory() {
		return targetEntityCategory;
	}

	public void setTargetEntityCategory(String targetEntityCategory) {
		this.targetEntityCategory = targetEntityCategory;
	}

	public String getTargetEntitySubCategory() {
		return targetEntitySubCategory;
	}

	public void setTargetEntitySubCategory(String targetEntitySubCategory) {
		this.targetEntitySubCategory = targetEntitySubCategory;
	}

	public String getTargetEntityAttribute1() {
		return targetEntityAttribute1;
	}

	public void setTargetEntityAttribute1(String targetEntityAttribute1) {
		this.targetEntityAttribute1 = targetEntityAttribute1;
	}

	public String getTargetEntityAttribute2() {
		return targetEntityAttribute2;
	}

	public void setTargetEntityAttribute2(String targetEntityAttribute2) {
		this.targetEntityAttribute2 = targetEntityAttribute2;
	}

	public String getTargetEntityAttribute3() {
		return targetEntityAttribute3;
	}

	public void setTargetEntityAttribute3(String targetEntityAttribute3) {
		this.targetEntityAttribute3 = targetEntityAttribute3;
	}

	public String getTargetEntityAttribute4() {
		return targetEntityAttribute4;
	}

	public void setTargetEntityAttribute4(String targetEntityAttribute4) {
		this.targetEntityAttribute4 = targetEntityAttribute4;
	}

	public String getTargetEntityAttribute5() {
		return targetEntityAttribute5;
	}

	public void setTargetEntityAttribute5(String targetEntityAttribute5) {
		this.targetEntityAttribute5 = targetEntityAttribute5;
	}

	public String getTargetAction() {
		return targetAction;
	}

	public void setTargetAction(String targetAction) {
		this.targetAction = targetAction;
	}

	public String getSourceEntityType() {
		return sourceEntityType;
	}

	public void setSourceEntityType(String sourceEntityType) {
		this.sourceEntityType = sourceEntityType;
	}

	public String getSourceEntityName() {
		return sourceEntityName;
	}

	public void setSourceEntityName(String sourceEntityName) {
		this.sourceEntityName = sourceEntityName;
	}

	public String getSourceEntitySubType() {
		return sourceEntitySubType;
	}

	public void setSourceEntitySubType(String sourceEntitySubType) {
		this.sourceEntitySubType = sourceEntitySubType;
	}

	public String getSourceEntityCategory() {
		return sourceEntityCategory;
	}

	public void setSourceEntityCategory(String sourceEntityCategory) {
		this.sourceEntityCategory = sourceEntityCategory;
	}

	public String getSourceEntitySubCategory() {
		return sourceEntitySubCategory;
	}

	public void setSourceEntitySubCategory(String sourceEntitySubCategory) {
		this.sourceEntitySubCategory = sourceEntitySubCategory;
	}

	public String getSourceEntityCode() {
		return sourceEntityCode;
	}

	public void setSourceEntityCode(String sourceEntityCode) {
		this.sourceEntityCode = sourceEntityCode;
	}

	public Long getSourceEntityId() {
		return sourceEntityId;
	}

	public void setSourceEntityId(Long sourceEntityId) {
		this.sourceEntityId = sourceEntityId;
	}

	public String getSourceEntityAttribute1() {
		return sourceEntityAttribute1;
	}

	public void setSourceEntityAttribute1(String sourceEntityAttribute1) {
		this.sourceEntityAttribute1 = sourceEntityAttribute1;
	}

	public String getSourceEntityAttribute2() {
		return sourceEntityAttribute2;
	}

	public void setSourceEntityAttribute2(String sourceEntityAttribute2) {
		this.sourceEntityAttribute2 = sourceEntityAttribute2;
	}

	public String getSourceEntityAttribute3() {
		return sourceEntityAttribute3;
	}

	public void setSourceEntityAttribute3(String sourceEntityAttribute3) {
		this.sourceEntityAttribute3 = sourceEntityAttribute3;
	}

	public String getSourceEntityAttribute4() {
		return sourceEntityAttribute4;
	}

	public void setSourceEntityAttribute4(String sourceEntityAttribute4) {
		this.sourceEntityAttribute4 = sourceEntityAttribute4;
	}

	public String getSourceEntityAttribute5() {
		return sourceEntityAttribute5;
	}

	public void setSourceEntityAttribute5(String sourceEntityAttribute5) {
		this.sourceEntityAttribute5 = sourceEntityAttribute5;
	}

	public Long getSequence() {
		return sequence;
	}

	public void setSequence(Long sequence) {
		this.sequence = sequence;
	}

	public Map<String, String> getAdditionalProperties() {
		return additionalProperties;
	}

	/**
	 * Stores the caller's map reference instead of copying its entries, so later changes made
	 * through either reference show up in both.
	 */
	public void setAdditionalProperties(
			Map<String, String> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	public List<EventAction> getChildEventActions() {
		return childEventActions;
	}

	/**
	 * Swaps the whole child list by reference; the previous list is dropped, not merged.
	 */
	public void setChildEventActions(List<EventAction> childEventActions) {
		this.childEventActions = childEventActions;
	}

}
