/*
 * Links one EntityPaymentRequest to one EntityAudit through two independent references; each
 * setter stores the given object as it is, and either stays null until set.
 */
package com.selvimex.domain.common;

public class EntityPaymentRequestAudit  extends MizeExtension {
	private static final long serialVersionUID = 1946127993707932676L;
	
	private EntityPaymentRequest entityPaymentRequest;
	private EntityAudit entityAudit;
	
	public EntityPaymentRequest getEntityPaymentRequest() {
		return entityPaymentRequest;
	}
	public void setEntityPaymentRequest(EntityPaymentRequest entityPaymentRequest) {
		this.entityPaymentRequest = entityPaymentRequest;
	}
	public EntityAudit getEntityAudit() {
		return entityAudit;
	}
	public void setEntityAudit(EntityAudit entityAudit) {
		this.entityAudit = entityAudit;
	}
	
	

}
