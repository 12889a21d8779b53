/*
 * Plain data holder that pairs one EntityEvent with one EntityAudit through getters and setters;
 * both references start null and are stored exactly as passed, with no checks and no copying.
 */
package com.selvimex.domain.event;

import com.selvimex.domain.common.EntityAudit;
import com.selvimex.domain.common.MizeExtension;

public class EntityEventAudit extends MizeExtension {

	private static final long serialVersionUID = 7188217219757905824L;
	
	private EntityEvent entityEvent;
	private EntityAudit entityAudit;
	
	public EntityEvent getEntityEvent() {
		return entityEvent;
	}

	public void setEntityEvent(EntityEvent entityEvent) {
		this.entityEvent = entityEvent;
	}

	public EntityAudit getEntityAudit() {
		return entityAudit;
	}

	public void setEntityAudit(EntityAudit entityAudit) {
		this.entityAudit = entityAudit;
	}

}
