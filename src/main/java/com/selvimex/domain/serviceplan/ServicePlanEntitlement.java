/*
 * Pairs an entitlement record with an amount as a serializable bean. The amount reuses
 * ServicePlanAmount, with its requested, adjusted and total values.
 */
package com.selvimex.domain.serviceplan;

import com.selvimex.domain.common.EntityEntitlement;
import java.io.Serializable;

public class ServicePlanEntitlement implements Serializable {

	private static final long serialVersionUID = 1L;
	private EntityEntitlement entityEntitlement;
	/**
	 * Stored by reference, so later changes to the given amount object show up here.
	 */
	private ServicePlanAmount entitlementAmount;

	public EntityEntitlement getEntityEntitlement() {
		return entityEntitlement;
	}

	public void setEntityEntitlement(EntityEntitlement entityEntitlement) {
		this.entityEntitlement = entityEntitlement;
	}

	public ServicePlanAmount getEntitlementAmount() {
		return entitlementAmount;
	}

	public void setEntitlementAmount(ServicePlanAmount entitlementAmount) {
		this.entitlementAmount = entitlementAmount;
	}
}
