/*
 * Joins an EntityReason to an EntityLink. Equality and hash use the inherited identity plus the
 * EntityLink only, so two joins that differ only in their reason compare equal.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.smartlink.EntityLink;

public class EntityReasonLink extends MizeExtension {
	
	private static final long serialVersionUID = 251053268043803416L;

	/**
	 * Left out of equals, hashCode and toString.
	 */
	private EntityReason entityReason;
	
	private EntityLink entityLink;
	 
	 /**
	  * Returns the inherited id field.
	  */
	 public Long getId() {
		 	return id;
	}

	public EntityReason getEntityReason() {
		return entityReason;
	}

	public void setEntityReason(EntityReason entityReason) {
		this.entityReason = entityReason;
	}

	public EntityLink getEntityLink() {
		return entityLink;
	}

	public void setEntityLink(EntityLink entityLink) {
		this.entityLink = entityLink;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((entityLink == null) ? 0 : entityLink.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		// An exact class match guards the cast below and keeps subclass instances unequal.
		if (getClass() != obj.getClass()) return false;
		EntityReasonLink other = (EntityReasonLink) obj;
		if (entityLink == null) {
			if (other.entityLink != null) return false;
		} else if (!entityLink.equals(other.entityLink)) return false;
		return true;
	}

	@Override
	public String toString() {
		return "EntityReasonLink [entityLink=" + entityLink + "]";
	}
}
