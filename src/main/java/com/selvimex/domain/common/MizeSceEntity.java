/*
 * Concrete entity over MizeExtension that exposes the updated-by id and the created-by and
 * updated-by user names; equality stays the inherited rule based on id and tenant.
 */
package com.selvimex.domain.common;

public class MizeSceEntity extends MizeExtension {

	private static final long serialVersionUID = 1L;

	public Long getUpdatedBy() {
		return updatedBy;
	}

	public String getCreatedByUser() {
		return createdByUser;
	}

	public void setCreatedByUser(String createdByUser) {
		this.createdByUser = createdByUser;
	}

	public String getUpdatedByUser() {
		return updatedByUser;
	}

	public void setUpdatedByUser(String updatedByUser) {
		this.updatedByUser = updatedByUser;
	}
}
