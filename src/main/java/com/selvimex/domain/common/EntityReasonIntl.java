/*
 * Holds a reason name and description along with a link back to an EntityReason, and builds
 * equality, hashing and text on top of the inherited identity. Equality and hash combine the
 * superclass result with the two text fields only, so the linked EntityReason never changes either
 * one.
 */
package com.selvimex.domain.common;

public class EntityReasonIntl extends MizeSceEntityIntl {

	
	private static final long serialVersionUID = -476125228987997993L;

	private String reasonName;
	
	private String reasonDescription;
	
	/**
	 * Back-reference to the owning reason; equals, hashCode and toString all leave it out.
	 */
	private EntityReason  entityReason;

	public Long getId() {
	 	return id;
	 }
	 

	public String getReasonName() {
		return reasonName;
	}

	public void setReasonName(String reasonName) {
		this.reasonName = reasonName;
	}

	public String getReasonDescription() {
		return reasonDescription;
	}

	public void setReasonDescription(String reasonDescription) {
		this.reasonDescription = reasonDescription;
	}

	

	public EntityReason getEntityReason() {
		return entityReason;
	}

	public void setEntityReason(EntityReason entityReason) {
		this.entityReason = entityReason;
	}


	/**
	 * Starts from super.hashCode() and folds in each text field with prime 31, counting a null
	 * field as 0, so the fields compared in equals are the same ones hashed.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((reasonDescription == null) ? 0 : reasonDescription.hashCode());
		result = prime * result + ((reasonName == null) ? 0 : reasonName.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		// Requires the exact same class rather than instanceof, so a subclass instance is never
		// equal to this one; it also makes the cast below safe.
		if (getClass() != obj.getClass()) return false;
		EntityReasonIntl other = (EntityReasonIntl) obj;
		if (reasonDescription == null) {
			if (other.reasonDescription != null) return false;
		} else if (!reasonDescription.equals(other.reasonDescription)) return false;
		if (reasonName == null) {
			if (other.reasonName != null) return false;
		} else if (!reasonName.equals(other.reasonName)) return false;
		return true;
	}


	@Override
	public String toString() {
		return "EntityReasonIntl [reasonName=" + reasonName + ", reasonDescription=" + reasonDescription + "]";
	}
	

	
}
