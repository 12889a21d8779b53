/*
 * Pairs a ServicePolicyTerm with an EventDefinition, on top of the state inherited from
 * MizeSceEntity.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.common.MizeSceEntity;
import com.selvimex.domain.event.EventDefinition;

public class ServicePolicyTermEvent extends MizeSceEntity {

	private static final long serialVersionUID = 8140692319186014337L;

	private ServicePolicyTerm servicePolicyTerm;
	private EventDefinition eventDefinition;

}
