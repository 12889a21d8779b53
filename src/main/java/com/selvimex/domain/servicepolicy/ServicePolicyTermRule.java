/*
 * Attaches constraints to a ServicePolicyTerm: a maxAllowed limit and an attachmentRequired flag,
 * each stored as given with no validation.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.common.MizeExtension;

public class ServicePolicyTermRule extends MizeExtension {

	private static final long serialVersionUID = -7712742868791688275L;
	private ServicePolicyTerm servicePolicyTerm;
	/**
	 * A boxed Long that may be null; unboxing a null for a numeric comparison throws
	 * NullPointerException.
	 */
	private Long maxAllowed;
	/**
	 * Kept as a String rather than a boolean, and its values are not checked here.
	 */
	private String attachmentRequired;

	public ServicePolicyTerm getServicePolicyTerm() {
		return servicePolicyTerm;
	}

	public void setServicePolicyTerm(ServicePolicyTerm servicePolicyTerm) {
		this.servicePolicyTerm = servicePolicyTerm;
	}

	public Long getMaxAllowed() {
		return maxAllowed;
	}

	public void setMaxAllowed(Long maxAllowed) {
		this.maxAllowed = maxAllowed;
	}

	public String getAttachmentRequired() {
		return attachmentRequired;
	}

	public void setAttachmentRequired(String attachmentRequired) {
		this.attachmentRequired = attachmentRequired;
	}

}
