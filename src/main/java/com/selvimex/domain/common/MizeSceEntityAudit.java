/*
 * Adds public audit accessors for who created and updated an entity. The user-name accessors and
 * getUpdatedBy delegate to the superclass, while getCreatedBy and setUpdatedBy read and write the
 * inherited fields directly.
 */
package com.selvimex.domain.common;

public class MizeSceEntityAudit extends MizeSceEntity {

	private static final long serialVersionUID = 481118252575043078L;
	
	public Long getCreatedBy() {
		return createdBy;
	}
	
	public void setUpdatedBy(Long updatedBy) {
		this.updatedBy = updatedBy; 
	}
	
	public Long getUpdatedBy() {
		return super.getUpdatedBy();
	}
	
	public String getCreatedByUser() {
		return super.getCreatedByUser();
	}

	public void setCreatedByUser(String createdByUser) {
		super.setCreatedByUser(createdByUser);
	}

	public String getUpdatedByUser() {
		return super.getUpdatedByUser();
	}

	public void setUpdatedByUser(String updatedByUser) {
		super.setUpdatedByUser(updatedByUser);
	}
}
