/*
 * Carries the settings of one search attribute as plain mutable properties, with a getter and
 * setter pair per field, on top of what it inherits from MizeSceEntityAudit. No method computes,
 * converts or validates anything: each setter stores its argument as given, and each getter
 * returns the stored reference, so null goes in and comes out unchanged. Most flags, and even the
 * maximum length, are held as strings. Ordering and sizing values use boxed Long or Integer, so an
 * unset number reads as null rather than zero. The nested additional-attribute object starts
 * non-null, and the additional-attribute data string is stored separately from it.
 */
package com.selvimex.domain.search;

import com.selvimex.domain.common.MizeSceEntityAudit;

public class SearchEntityAttribute extends MizeSceEntityAudit {
	
	/**
	 * Java serialization compares this fixed id when a serialized instance is read back; changing
	 * it makes previously written streams fail to deserialize, while adding fields under the same
	 * id stays readable with the new fields left at their defaults.
	 */
	private static final long serialVersionUID = -3981019135887410444L;
	
	private String name;
	private String label;
	private String description;
	private String labelApiDescription;
	/**
	 * Yes/no style settings such as this one are plain strings, so whatever encoding callers write
	 * is kept verbatim, and anyone testing them must compare strings and handle null, not read a
	 * boolean.
	 */
	private String searchable;
	private String type;
	private String alignment;
	private String defaultCriteria;
	private String defaultResultDef;
	private String hidden;
	private String sortable;
	/**
	 * Boxed so an unset sequence stays null; sorting code that unboxes it would throw
	 * NullPointerException on an attribute where it was never set.
	 */
	private Long orderSequence;
	private String labelCode;
	private String active;
	private String domainPath;
	private String displayType;
	private String displayReference;
	private String defaultValue;
	private String facetLabel;
	/**
	 * Kept separate from orderSequence; the two are set and read independently, and nothing here
	 * keeps them consistent.
	 */
	private Long displayOrder;
	private String displayGroup;
	private String callbackFunction;
	private String isUserAttribute;
	private String fieldResultAttributes;
	private String searchCriteriaAttributes;
	private String searchFieldName;
	private String isMultiValue;
	private String isRequired;
	private String filterValue;
	private String searchOnRange;
	/**
	 * Stored independently of searchOnRange, so a size may be present while range searching is
	 * off, or absent while it is on.
	 */
	private Long rangeSize;
	private String isForUpdate;
	private String userSecurity;
	private String userAction;
	private String attributeCriteria;
	private String attributeReference;
	private String messageCode;
	private String isUnique;
	/**
	 * A string, not a number, so a caller needing a length limit must parse it and cope with null
	 * or non-numeric text, unlike displayLength below, which is already an Integer.
	 */
	private String maxLength;
	private String isDefault;
	private String entityReference;
	private String isAutoSuggest;
	/**
	 * The only Integer field; the other numeric settings are Long, so mixing them in arithmetic or
	 * comparisons needs care with both boxing and null.
	 */
	private Integer displayLength;
	private String isSelectable;
	private String isRequiredForUpdate;
	
	/**
	 * Created eagerly, so getAddlAttribute returns a usable object on a fresh instance unless
	 * setAddlAttribute has replaced it with null.
	 */
	private SearchEntityAdditionalAttribute addlAttribute 		= new SearchEntityAdditionalAttribute();
	/**
	 * A separate string that no method here derives from addlAttribute or parses into it; updating
	 * one leaves the other as it was.
	 */
	private String addlAttributeData;
	
	
	/**
	 * Returns the stored reference directly; on a new instance this and every other plain field
	 * read null until set.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLabelApiDescription() {
		return labelApiDescription;
	}
	public void setLabelApiDescription(String labelApiDescription) {
		this.labelApiDescription = labelApiDescription;
	}
	public String getSearchable() {
		return searchable;
	}
	public void setSearchable(String searchable) {
		this.searchable = searchable;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAlignment() {
		return alignment;
	}
	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}
	public String getDefaultCriteria() {
		return defaultCriteria;
	}
	public void setDefaultCriteria(String defaultCriteria) {
		this.defaultCriteria = defaultCriteria;
	}
	public String getDefaultResultDef() {
		return defaultResultDef;
	}
	public void setDefaultResultDef(String defaultResultDef) {
		this.defaultResultDef = defaultResultDef;
	}
	public String getHidden() {
		return hidden;
	}
	public void setHidden(String hidden) {
		this.hidden = hidden;
	}
	public String getSortable() {
		return sortable;
	}
	public void setSortable(String sortable) {
		this.sortable = sortable;
	}
	/**
	 * Returns null, not zero, when no sequence was set.
	 */
	public Long getOrderSequence() {
		return orderSequence;
	}
	public void setOrderSequence(Long orderSequence) {
		this.orderSequence = orderSequence;
	}
	public String getLabelCode() {
		return labelCode;
	}
	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getDomainPath() {
		return domainPath;
	}
	public void setDomainPath(String domainPath) {
		this.domainPath = domainPath;
	}
	public String getDisplayType() {
		return displayType;
	}
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
	public String getDisplayReference() {
		return displayReference;
	}
	public void setDisplayReference(String displayReference) {
		this.displayReference = displayReference;
	}
	public String getFacetLabel() {
		return facetLabel;
	}
	public void setFacetLabel(String facetLabel) {
		this.facetLabel = facetLabel;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	/**
	 * Same null-when-unset rule as getOrderSequence.
	 */
	public Long getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(Long displayOrder) {
		this.displayOrder = displayOrder;
	}
	public String getDisplayGroup() {
		return displayGroup;
	}
	public void setDisplayGroup(String displayGroup) {
		this.displayGroup = displayGroup;
	}
	public String getCallbackFunction() {
		return callbackFunction;
	}
	public void setCallbackFunction(String callbackFunction) {
		this.callbackFunction = callbackFunction;
	}
	public String getIsUserAttribute() {
		return isUserAttribute;
	}
	public void setIsUserAttribute(String isUserAttribute) {
		this.isUserAttribute = isUserAttribute;
	}
	public String getFieldResultAttributes() {
		return fieldResultAttributes;
	}
	public void setFieldResultAttributes(String fieldResultAttributes) {
		this.fieldResultAttributes = fieldResultAttributes;
	}
	public String getSearchCriteriaAttributes() {
		return searchCriteriaAttributes;
	}
	public void setSearchCriteriaAttributes(String searchCriteriaAttributes) {
		this.searchCriteriaAttributes = searchCriteriaAttributes;
	}
	public String getSearchFieldName() {
		return searchFieldName;
	}
	public void setSearchFieldName(String searchFieldName) {
		this.searchFieldName = searchFieldName;
	}
	public String getIsMultiValue() {
		return isMultiValue;
	}
	public void setIsMultiValue(String isMultiValue) {
		this.isMultiValue = isMultiValue;
	}
	public String getIsRequired() {
		return isRequired;
	}
	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}
	public String getFilterValue() {
		return filterValue;
	}
	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}
	public String getSearchOnRange() {
		return searchOnRange;
	}
	public void setSearchOnRange(String searchOnRange) {
		this.searchOnRange = searchOnRange;
	}
	/**
	 * May be null even when searchOnRange is set, since no setter checks one against the other.
	 */
	public Long getRangeSize() {
		return rangeSize;
	}
	public void setRangeSize(Long rangeSize) {
		this.rangeSize = rangeSize;
	}
	public String getIsForUpdate() {
		return isForUpdate;
	}
	public void setIsForUpdate(String isForUpdate) {
		this.isForUpdate = isForUpdate;
	}
	public String getUserSecurity() {
		return userSecurity;
	}
	public void setUserSecurity(String userSecurity) {
		this.userSecurity = userSecurity;
	}
	public String getUserAction() {
		return userAction;
	}
	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}
	public String getAttributeCriteria() {
		return attributeCriteria;
	}
	public void setAttributeCriteria(String attributeCriteria) {
		this.attributeCriteria = attributeCriteria;
	}
	public String getAttributeReference() {
		return attributeReference;
	}
	public void setAttributeReference(String attributeReference) {
		this.attributeReference = attributeReference;
	}
	public String getMessageCode() {
		return messageCode;
	}
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	public String getIsUnique() {
		return isUnique;
	}
	public void setIsUnique(String isUnique) {
		this.isUnique = isUnique;
	}
	/**
	 * Returns the raw text exactly as stored, with no trimming or parsing.
	 */
	public String getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getEntityReference() {
		return entityReference;
	}
	public void setEntityReference(String entityReference) {
		this.entityReference = entityReference;
	}
	public String getIsAutoSuggest() {
		return isAutoSuggest;
	}
	public void setIsAutoSuggest(String isAutoSuggest) {
		this.isAutoSuggest = isAutoSuggest;
	}
	/**
	 * Null when unset; unboxing it into an int throws NullPointerException.
	 */
	public Integer getDisplayLength() {
		return displayLength;
	}
	public void setDisplayLength(Integer displayLength) {
		this.displayLength = displayLength;
	}
	public String getIsSelectable() {
		return isSelectable;
	}
	public void setIsSelectable(String isSelectable) {
		this.isSelectable = isSelectable;
	}
	public String getIsRequiredForUpdate() {
		return isRequiredForUpdate;
	}
	public void setIsRequiredForUpdate(String isRequiredForUpdate) {
		this.isRequiredForUpdate = isRequiredForUpdate;
	}
	/**
	 * Returns the live nested object rather than a copy, so changes made through it show up on
	 * this attribute.
	 */
	public SearchEntityAdditionalAttribute getAddlAttribute() {
		return addlAttribute;
	}
	/**
	 * Replaces the nested object outright, null included; a later getAddlAttribute then returns
	 * null instead of the eagerly created default.
	 */
	public void setAddlAttribute(SearchEntityAdditionalAttribute addlAttribute) {
		this.addlAttribute = addlAttribute;
	}
	/**
	 * Returns only the stored string; it is not rebuilt from getAddlAttribute.
	 */
	public String getAddlAttributeData() {
		return addlAttributeData;
	}
	/**
	 * Stores the text without touching addlAttribute, so callers that need both to agree must set
	 * each one.
	 */
	public void setAddlAttributeData(String addlAttributeData) {
		this.addlAttributeData = addlAttributeData;
	}
	
	
}
