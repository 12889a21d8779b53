/*
 * Records a directed link from one ServicePolicyTerm, held in servicePolicyTerm, to another, held
 * in relatedPolicyTerm, with the kind of link given by the relationType string.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.common.MizeExtension;

public class ServicePolicyTermRelation extends MizeExtension {

	private static final long serialVersionUID = 4114903463842353103L;
	private ServicePolicyTerm servicePolicyTerm;
	private ServicePolicyTerm relatedPolicyTerm;
	/**
	 * A free-form string: no set of allowed values is enforced here, and nothing stops the two
	 * ends from being the same term object.
	 */
	private String relationType;

	public ServicePolicyTerm getServicePolicyTerm() {
		return servicePolicyTerm;
	}

	public void setServicePolicyTerm(ServicePolicyTerm servicePolicyTerm) {
		this.servicePolicyTerm = servicePolicyTerm;
	}

	public ServicePolicyTerm getRelatedPolicyTerm() {
		return relatedPolicyTerm;
	}

	public void setRelatedPolicyTerm(ServicePolicyTerm relatedPolicyTerm) {
		this.relatedPolicyTerm = relatedPolicyTerm;
	}

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

}
