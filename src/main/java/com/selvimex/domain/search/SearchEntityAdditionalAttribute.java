/*
 * Groups extra string settings for a search entity, such as tab and section names, hotspot values,
 * delimiter and escape characters, cross-reference and activity settings, together with a list of
 * EntityUrl objects. Every member is a plain getter or setter that stores or returns the given
 * reference with no checks or conversion. It overrides no equals, hashCode or toString, so
 * instances compare and hash by identity and print as class name plus hash code.
 */
package com.selvimex.domain.search;

import java.util.ArrayList;
import java.util.List;

public class SearchEntityAdditionalAttribute {

	/**
	 * Starts as an empty list so the getter returns non-null until null is set; the getter hands
	 * out this same list, so changes made through it change this object.
	 */
	private List<EntityUrl> entityUrls = new ArrayList<EntityUrl>();
	private String tabName;
	private String sectionName;
	private String hotspotDefaultValue;
	private String hotspotName;
	private String hotspotCriteria;
	private String hotspotType;
	private String isNotification;
	private String fieldEntityType;
	private String targetField;
	private String parentDomainPath;
	private String activityDefault;
	/**
	 * Both delimiterChar and escapeChar are Strings rather than chars; nothing here limits their
	 * length or rejects null or empty values.
	 */
	private String delimiterChar;
	private String escapeChar;
	/**
	 * isXref and isActivity are flag-like Strings, and no code in this class reads them to decide
	 * anything.
	 */
	private String isXref;
	private String xrefCriteria;
	private String isActivity;
	private String activitySecurity;

	public String getActivityDefault() {
		return activityDefault;
	}

	public void setActivityDefault(String activityDefault) {
		this.activityDefault = activityDefault;
	}

	public String getDelimiterChar() {
		return delimiterChar;
	}

	public void setDelimiterChar(String delimiterChar) {
		this.delimiterChar = delimiterChar;
	}

	public String getEscapeChar() {
		return escapeChar;
	}

	public void setEscapeChar(String escapeChar) {
		this.escapeChar = escapeChar;
	}

	public String getHotspotName() {
		return hotspotName;
	}

	public void setHotspotName(String hotspotName) {
		this.hotspotName = hotspotName;
	}

	public String getHotspotCriteria() {
		return hotspotCriteria;
	}

	public void setHotspotCriteria(String hotspotCriteria) {
		this.hotspotCriteria = hotspotCriteria;
	}

	public String getHotspotType() {
		return hotspotType;
	}

	public void setHotspotType(String hotspotType) {
		this.hotspotType = hotspotType;
	}

	public String getIsNotification() {
		return isNotification;
	}

	public void setIsNotification(String isNotification) {
		this.isNotification = isNotification;
	}

	public String getFieldEntityType() {
		return fieldEntityType;
	}

	public void setFieldEntityType(String fieldEntityType) {
		this.fieldEntityType = fieldEntityType;
	}

	public String getTargetField() {
		return targetField;
	}

	public void setTargetField(String targetField) {
		this.targetField = targetField;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getParentDomainPath() {
		return parentDomainPath;
	}

	public void setParentDomainPath(String parentDomainPath) {
		this.parentDomainPath = parentDomainPath;
	}

	public String getHotspotDefaultValue() {
		return hotspotDefaultValue;
	}

	public void setHotspotDefaultValue(String hotspotDefaultValue) {
		this.hotspotDefaultValue = hotspotDefaultValue;
	}

	public String getIsXref() {
		return isXref;
	}

	public void setIsXref(String isXref) {
		this.isXref = isXref;
	}

	public String getXrefCriteria() {
		return xrefCriteria;
	}

	public void setXrefCriteria(String xrefCriteria) {
		this.xrefCriteria = xrefCriteria;
	}

	public List<EntityUrl> getEntityUrls() {
		return entityUrls;
	}

	/**
	 * Stores the caller's list reference as is, so later changes the caller makes to that list
	 * show up here too.
	 */
	public void setEntityUrls(List<EntityUrl> entityUrls) {
		this.entityUrls = entityUrls;
	}

	public String getIsActivity() {
		return isActivity;
	}

	public void setIsActivity(String isActivity) {
		this.isActivity = isActivity;
	}

	public String getActivitySecurity() {
		return activitySecurity;
	}

	public void setActivitySecurity(String activitySecurity) {
		this.activitySecurity = activitySecurity;
	}

}
