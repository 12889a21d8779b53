/*
 * Models one term of a service policy as a mutable bean built on MizeExtensionAudit. Its scalar
 * fields carry the term's type, trigger, duration, recurrence and up to three usage ranges as raw
 * strings or Integers, with no parsing or validation here. The child collections intls, relations,
 * rules, links and amounts start as empty lists and are exposed directly, so callers add to them
 * through the getters, while a setter replaces the whole list. A term can also hold a second term
 * in dbPolicyTerm and a single termEvent.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.common.MizeExtensionAudit;

import java.util.ArrayList;
import java.util.List;

public class ServicePolicyTerm extends MizeExtensionAudit {

	private static final long serialVersionUID = -375237567760432374L;
	private String code;
	private String type;
	private String subType;
	private String triggerType;
	private String basis;
	/**
	 * Duration, trigger duration and recurrence are each paired with a separate unit string, and
	 * nothing here converts between units, so a consumer must read the amount and its unit
	 * together.
	 */
	private Integer duration;
	private String durationUOM;
	private String termReference;
	private Integer triggerDuration;
	private String triggerDurationUOM;
	/**
	 * Usage limits come in three numbered slots: slot n is read as usageUOMn with usageFromValuen
	 * and usageToValuen. All of these are strings, so any numeric comparison needs parsing by the
	 * caller.
	 */
	private String usageUOM1;
	private String usageUOM2;
	private String usageUOM3;
	private String usageFromValue1;
	private String usageFromValue2;
	private String usageFromValue3;
	private String usageToValue1;
	private String usageToValue2;
	private String usageToValue3;
	/**
	 * The active flag is kept as a String rather than a boolean, and its values are not checked
	 * here.
	 */
	private String isActive;
	private String serviceCategory;
	/**
	 * Start and end dates are plain strings, with no date format enforced and no check that the
	 * start comes before the end.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Holds another ServicePolicyTerm. The type allows a term to point to itself or to form a
	 * chain, so code that follows this link recursively has to stop on repeats.
	 */
	private ServicePolicyTerm dbPolicyTerm;
	private User user;
	private Integer recurrence;
	private String recurrenceUOM;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns the stored term as it was set, with no lookup or loading done here.
	 */
	public ServicePolicyTerm getDbPolicyTerm() {
		return dbPolicyTerm;
	}

	public void setDbPolicyTerm(ServicePolicyTerm dbPolicyTerm) {
		this.dbPolicyTerm = dbPolicyTerm;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getBasis() {
		return basis;
	}

	public void setBasis(String basis) {
		this.basis = basis;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public String getDurationUOM() {
		return durationUOM;
	}

	public void setDurationUOM(String durationUOM) {
		this.durationUOM = durationUOM;
	}

	public Integer getTriggerDuration() {
		return triggerDuration;
	}

	public void setTriggerDuration(Integer triggerDuration) {
		this.triggerDuration = triggerDuration;
	}

	public String getTriggerDurationUOM() {
		return triggerDurationUOM;
	}

	public void setTriggerDurationUOM(String triggerDurationUOM) {
		this.triggerDurationUOM = triggerDurationUOM;
	}

	public String getUsageUOM1() {
		return usageUOM1;
	}

	public void setUsageUOM1(String usageUOM1) {
		this.usageUOM1 = usageUOM1;
	}

	public String getUsageFromValue1() {
		return usageFromValue1;
	}

	public void setUsageFromValue1(String usageFromValue1) {
		this.usageFromValue1 = usageFromValue1;
	}

	public String getUsageToValue1() {
		return usageToValue1;
	}

	public void setUsageToValue1(String usageToValue1) {
		this.usageToValue1 = usageToValue1;
	}

	public String getUsageUOM2() {
		return usageUOM2;
	}

	public void setUsageUOM2(String usageUOM2) {
		this.usageUOM2 = usageUOM2;
	}

	public String getUsageFromValue2() {
		return usageFromValue2;
	}

	public void setUsageFromValue2(String usageFromValue2) {
		this.usageFromValue2 = usageFromValue2;
	}

	public String getUsageToValue2() {
		return usageToValue2;
	}

	public void setUsageToValue2(String usageToValue2) {
		this.usageToValue2 = usageToValue2;
	}

	public String getUsageUOM3() {
		return usageUOM3;
	}

	public void setUsageUOM3(String usageUOM3) {
		this.usageUOM3 = usageUOM3;
	}

	public String getUsageFromValue3() {
		return usageFromValue3;
	}

	public void setUsageFromValue3(String usageFromValue3) {
		this.usageFromValue3 = usageFromValue3;
	}

	public String getUsageToValue3() {
		return usageToValue3;
	}

	public void setUsageToValue3(String usageToValue3) {
		this.usageToValue3 = usageToValue3;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getTermReference() {
		return termReference;
	}

	public void setTermReference(String termReference) {
		this.termReference = termReference;
	}

	public String getServiceCategory() {
		return serviceCategory;
	}

	public void setServiceCategory(String serviceCategory) {
		this.serviceCategory = serviceCategory;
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

	private ServicePolicyTermExtension servicePolicyTermExtension;
	/**
	 * These lists are created eagerly, so the getters return an empty list rather than null unless
	 * a setter was given null.
	 */
	private List<ServicePolicyTermIntl> intls = new ArrayList<ServicePolicyTermIntl>();
	private List<ServicePolicyTermRelation> relations = new ArrayList<ServicePolicyTermRelation>();
	private List<ServicePolicyTermRule> rules = new ArrayList<ServicePolicyTermRule>();
	private List<ServicePolicyTermLink> links = new ArrayList<ServicePolicyTermLink>();
	private List<ServicePolicyTermAmount> amounts = new ArrayList<ServicePolicyTermAmount>();
	/**
	 * A single event link, unlike the list-valued children; it stays null until it is set.
	 */
	private ServicePolicyTermEvent termEvent;

	public ServicePolicyTermExtension getServicePolicyTermExtension() {
		return servicePolicyTermExtension;
	}

	public void setServicePolicyTermExtension(ServicePolicyTermExtension servicePolicyTermExtension) {
		this.servicePolicyTermExtension = servicePolicyTermExtension;
	}

	/**
	 * Returns the live list rather than a copy, so adding or removing elements changes this term
	 * directly.
	 */
	public List<ServicePolicyTermIntl> getIntls() {
		return intls;
	}

	/**
	 * Stores the caller's list reference as it is, so later changes the caller makes to that list
	 * show here.
	 */
	public void setIntls(List<ServicePolicyTermIntl> intls) {
		this.intls = intls;
	}

	public List<ServicePolicyTermRelation> getRelations() {
		return relations;
	}

	public void setRelations(List<ServicePolicyTermRelation> relations) {
		this.relations = relations;
	}

	public List<ServicePolicyTermRule> getRules() {
		return rules;
	}

	public void setRules(List<ServicePolicyTermRule> rules) {
		this.rules = rules;
	}

	public List<ServicePolicyTermLink> getLinks() {
		return links;
	}

	public void setLinks(List<ServicePolicyTermLink> links) {
		this.links = links;
	}

	public List<ServicePolicyTermAmount> getAmounts() {
		return amounts;
	}

	public void setAmounts(List<ServicePolicyTermAmount> amounts) {
		this.amounts = amounts;
	}

	/**
	 * The recurrence count is an Integer and may be null; recurrenceUOM gives its unit.
	 */
	public Integer getRecurrence() {
		return recurrence;
	}

	public void setRecurrence(Integer recurrence) {
		this.recurrence = recurrence;
	}

	public String getRecurrenceUOM() {
		return recurrenceUOM;
	}

	public void setRecurrenceUOM(String recurrenceUOM) {
		this.recurrenceUOM = recurrenceUOM;
	}

	public ServicePolicyTermEvent getTermEvent() {
		return termEvent;
	}

	public void setTermEvent(ServicePolicyTermEvent termEvent) {
		this.termEvent = termEvent;
	}

}
