/*
 * Links one EntityPayment to one EntityAudit through two independent references; the setters store
 * the given objects as they are, and either stays null until set.
 */
package com.selvimex.domain.common;

public class EntityPaymentAudit  extends MizeExtension {
	private static final long serialVersionUID = -6504604253506887331L;
	
	private EntityPayment entityPayment;
	private EntityAudit entityAudit;
	
	public EntityPayment getEntityPayment() {
		return entityPayment;
	}
	public void setEntityPayment(EntityPayment entityPayment) {
		this.entityPayment = entityPayment;
	}
	public EntityAudit getEntityAudit() {
		return entityAudit;
	}
	public void setEntityAudit(EntityAudit entityAudit) {
		this.entityAudit = entityAudit;
	}
	
}
