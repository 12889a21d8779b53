/*
 * Serializable entitlement record. It combines policy fields (id, name, type, code), term fields
 * (code, name, type, priority), a duration with its unit, start and end dates, a usage range with
 * one unit, a quantity, a status, the owning entity's type, code and id, and an extension. Dates
 * and usage bounds are text, and fields are read and written directly with no range or order
 * checks, so an end date before the start date is accepted.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityEntitlement implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer duration;
	private String durationUOM;
	private String endDate;
	private String startDate;
	private String termCode;
	private String termName;
	private String termType;
	/**
	 * The from and to bounds share the single unit held in usageUOM1.
	 */
	private String usageFromValue1;
	private String usageToValue1;
	private String usageUOM1;
	private Long policyId;
	private String policyName;
	private String policyType;
	private String policyCode;
	private String termPriority;
	/**
	 * Boxed Integer, so quantity can be null; unboxing it into an int while null throws
	 * NullPointerException.
	 */
	private Integer quantity;
	private String status;
	private String entityType;
	private String entityCode;
	private Long entityId;
	private EntityExtension extension;
	private Long id;

	/**
	 * Takes a primitive int that is boxed into the Integer field, so this setter can never set
	 * duration back to null; getDuration can still return null when it was never set.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setDurationUOM(String durationUOM) {
		this.durationUOM = durationUOM;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setTermCode(String termCode) {
		this.termCode = termCode;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getUsageFromValue1() {
		return usageFromValue1;
	}

	public void setUsageToValue1(String usageToValue1) {
		this.usageToValue1 = usageToValue1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	public Integer getDuration() {
		return duration;
	}

	public String getDurationUOM() {
		return durationUOM;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getTermCode() {
		return termCode;
	}

	public String getTermName() {
		return termName;
	}

	public String getTermType() {
		return termType;
	}

	public String getUsageToValue1() {
		return usageToValue1;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public Long getPolicyId() {
		return policyId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public String getPolicyType() {
		return policyType;
	}

	public String getPolicyCode() {
		return policyCode;
	}

	public String getTermPriority() {
		return termPriority;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public String getStatus() {
		return status;
	}

	public String getEntityType() {
		return entityType;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public Long getEntityId() {
		return entityId;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}

	public void setUsageFromValue1(String usageFromValue1) {
		this.usageFromValue1 = usageFromValue1;
	}
}
