/*
 * Joins a ServicePolicy to a ServicePolicyTerm and qualifies the link with a termType string and
 * an Integer priority.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.common.MizeExtension;

public class ServicePolicyToTerm extends MizeExtension {

	private static final long serialVersionUID = -3982051967448818538L;
	private ServicePolicy servicePolicy;
	private ServicePolicyTerm servicePolicyTerm;
	private String termType;
	/**
	 * Priority may be null, and no ordering is applied here, so any sorting by priority is done by
	 * the caller.
	 */
	private Integer priority;

	public ServicePolicy getServicePolicy() {
		return servicePolicy;
	}

	public void setServicePolicy(ServicePolicy servicePolicy) {
		this.servicePolicy = servicePolicy;
	}

	public ServicePolicyTerm getServicePolicyTerm() {
		return servicePolicyTerm;
	}

	public void setServicePolicyTerm(ServicePolicyTerm servicePolicyTerm) {
		this.servicePolicyTerm = servicePolicyTerm;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	/**
	 * Writes the inherited id field directly. The parameter is a primitive long, so passing a null
	 * Long throws NullPointerException during unboxing.
	 */
	public void setId(long id) {
		this.id = id;
	}
}
