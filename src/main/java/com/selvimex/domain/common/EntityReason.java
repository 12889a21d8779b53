/*
 * Describes a reason code for some entity type, with its category, type, flags and status, plus
 * lists of intl and link rows and an optional extension. Equality and hash are built from the
 * superclass values and ten of these fields. They leave out user, comments, the extension and
 * entityStatusCatalogKey, so two reasons that differ only there count as equal. The two lists
 * start empty and are compared element by element in order.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.auth.User;

import java.util.ArrayList;
import java.util.List;

public class EntityReason extends MizeExtensionAudit {
	/**
	 * Not initialized, so getComments returns null until something assigns this field; it takes no
	 * part in equals, hashCode or toString.
	 */
	private List<EntityComment> comments;

    private static final long serialVersionUID = 7227840123670785246L;

    private User user;
    private String reasonCode;
    private String reasonCategory;
    private String reasonType;
    private String entityType;
    /**
     * Flags are Strings, not booleans, and equals compares them exactly, so "Y" and "y" differ.
     */
    private String isActive;
    private String isDefault;
    private String isBulkUpdate;
    private String entityStatus;
    private String entityStatusCatalogKey;
    
    private EntityReasonExtension entityReasonExtension;
    
    /**
     * Both lists start as empty ArrayLists, so their getters are not null on a new object;
     * setIntls and setLinks replace the list with whatever is passed, null included.
     */
    private List<EntityReasonIntl> intls = new ArrayList<EntityReasonIntl>();
    private List<EntityReasonLink> links = new ArrayList<EntityReasonLink>();
    
    
    /**
     * Returns the id field inherited from a superclass, unchanged.
     */
    public Long getId() {
		return this.id;
	}
    
    /**
     * Delegates to the superclass without change.
     */
    public Long getTenantId() {
		return super.getTenantId();
	}
    
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	public String getReasonCode() {
		return reasonCode;
	}
	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}
	public String getReasonCategory() {
		return reasonCategory;
	}
	public void setReasonCategory(String reasonCategory) {
		this.reasonCategory = reasonCategory;
	}
	public String getReasonType() {
		return reasonType;
	}
	public void setReasonType(String reasonType) {
		this.reasonType = reasonType;
	}
	public String getEntityType() {
		return entityType;
	}
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	public String getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
	public String getIsBulkUpdate() {
		return isBulkUpdate;
	}
	public void setIsBulkUpdate(String isBulkUpdate) {
		this.isBulkUpdate = isBulkUpdate;
	}
	public String getEntityStatus() {
		return entityStatus;
	}
	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}
	public List<EntityReasonIntl> getIntls() {
		return intls;
	}
	public void setIntls(List<EntityReasonIntl> intls) {
		this.intls = intls;
	}
	public List<EntityReasonLink> getLinks() {
		return links;
	}
	public void setLinks(List<EntityReasonLink> links) {
		this.links = links;
	}

	public EntityReasonExtension getEntityReasonExtension() {
		return entityReasonExtension;
	}

	public void setEntityReasonExtension(EntityReasonExtension entityReasonExtension) {
		this.entityReasonExtension = entityReasonExtension;
	}

	public String getEntityStatusCatalogKey() {
		return entityStatusCatalogKey;
	}

	public void setEntityStatusCatalogKey(String entityStatusCatalogKey) {
		this.entityStatusCatalogKey = entityStatusCatalogKey;
	}

	/**
	 * Starts from super.hashCode and folds in the same ten fields that equals checks, counting
	 * each null as 0, so objects equal under equals get equal hashes. Example: with super hash 1
	 * and only entityStatus "A" (hash 65) set, the first step gives 31*1+65 = 96, and each later
	 * null field multiplies by 31; int overflow wraps.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((entityStatus == null) ? 0 : entityStatus.hashCode());
		result = prime * result + ((entityType == null) ? 0 : entityType.hashCode());
		result = prime * result + ((intls == null) ? 0 : intls.hashCode());
		result = prime * result + ((isActive == null) ? 0 : isActive.hashCode());
		result = prime * result + ((isBulkUpdate == null) ? 0 : isBulkUpdate.hashCode());
		result = prime * result + ((isDefault == null) ? 0 : isDefault.hashCode());
		result = prime * result + ((links == null) ? 0 : links.hashCode());
		result = prime * result + ((reasonCategory == null) ? 0 : reasonCategory.hashCode());
		result = prime * result + ((reasonCode == null) ? 0 : reasonCode.hashCode());
		result = prime * result + ((reasonType == null) ? 0 : reasonType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals runs first, so the superclass's own fields must match before any field here
		// is checked.
		if (!super.equals(obj))
			return false;
		// Exact class match: a subclass instance never equals a plain EntityReason, even with
		// identical fields.
		if (getClass() != obj.getClass())
			return false;
		EntityReason other = (EntityReason) obj;
		if (entityStatus == null) {
			if (other.entityStatus != null)
				return false;
		} else if (!entityStatus.equals(other.entityStatus))
			return false;
		if (entityType == null) {
			if (other.entityType != null)
				return false;
		} else if (!entityType.equals(other.entityType))
			return false;
		// List.equals compares size and then elements in order, so the same intls in another order
		// are not equal; links behave the same way.
		if (intls == null) {
			if (other.intls != null)
				return false;
		} else if (!intls.equals(other.intls))
			return false;
		if (isActive == null) {
			if (other.isActive != null)
				return false;
		} else if (!isActive.equals(other.isActive))
			return false;
		if (isBulkUpdate == null) {
			if (other.isBulkUpdate != null)
				return false;
		} else if (!isBulkUpdate.equals(other.isBulkUpdate))
			return false;
		if (isDefault == null) {
			if (other.isDefault != null)
				return false;
		} else if (!isDefault.equals(other.isDefault))
			return false;
		if (links == null) {
			if (other.links != null)
				return false;
		} else if (!links.equals(other.links))
			return false;
		if (reasonCategory == null) {
			if (other.reasonCategory != null)
				return false;
		} else if (!reasonCategory.equals(other.reasonCategory))
			return false;
		if (reasonCode == null) {
			if (other.reasonCode != null)
				return false;
		} else if (!reasonCode.equals(other.reasonCode))
			return false;
		if (reasonType == null) {
			if (other.reasonType != null)
				return false;
		} else if (!reasonType.equals(other.reasonType))
			return false;
		return true;
	}

	/**
	 * Prints only the reason fields and the two lists, each element through its own toString; id,
	 * tenant, user, extension, catalog key and comments are left out.
	 */
	@Override
	public String toString() {
		return "EntityReason [reasonCode=" + reasonCode + ", reasonCategory=" + reasonCategory + ", reasonType=" + reasonType + ", entityType=" + entityType + ", entityStatus=" + entityStatus + ", isActive=" + isActive + ", isDefault=" + isDefault + ", isBulkUpdate=" + isBulkUpdate + ", intls=" + intls + ", links=" + links + "]";
	}

    

	public List<EntityComment> getComments() {
		return comments;
	}
}
