/*
 * Pairs one ResourceTimeOff with one EntityAudit as a MizeExtension. Each is reached through a
 * plain getter and setter that store the reference as given.
 */
package com.selvimex.domain.resource;

import com.selvimex.domain.common.EntityAudit;
import com.selvimex.domain.common.MizeExtension;

public class ResourceTimeOffAudit extends MizeExtension {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible across recompiles. Changing it
	 * makes older serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -3447521226239455699L;
	private ResourceTimeOff   resourceTimeOff;
	private EntityAudit       entityAudit;

	public ResourceTimeOff getResourceTimeOff() {
		return resourceTimeOff;
	}

	public void setResourceTimeOff(ResourceTimeOff resourceTimeOff) {
		this.resourceTimeOff = resourceTimeOff;
	}

	public EntityAudit getEntityAudit() {
		return entityAudit;
	}

	public void setEntityAudit(EntityAudit entityAudit) {
		this.entityAudit = entityAudit;
	}
}
