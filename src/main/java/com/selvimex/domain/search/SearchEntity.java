/*
 * Describes one searchable entity type as a mutable bean: string settings such as type, core,
 * version, query language and flag-like values, plus its attribute list, a SearchEntityDefn, a
 * User, a Locale and a nested SearchEntityAdditionalAttribute. Callers build it with either
 * constructor and then fill it through setters; nothing here validates values or derives one field
 * from another. hashCode and equals combine the parent's result with the same 21 fields, while
 * toString prints 15 fields, so the three methods cover different subsets that must be kept in
 * mind when a field is added.
 */
package com.selvimex.domain.search;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.MizeSceEntityAudit;

import java.util.ArrayList;
import java.util.List;

public class SearchEntity extends MizeSceEntityAudit {

	private static final long serialVersionUID = 7407510006198686101L;

	private String entityType;
	private String entityCore;
	private String versionNumber;
	private String queryLang;
	/**
	 * Flag-like settings such as this, isSmartLink, isApi and isNotification are plain Strings; no
	 * code here checks which values they hold, and equals compares them case-sensitively.
	 */
	private String isFacet;
	/**
	 * Stored as a String and included in equals and hashCode, so two otherwise identical entities
	 * with different access times are unequal.
	 */
	private String lastAccessedTime;
	/**
	 * Starts as an empty list, so the getter returns a non-null list unless null is passed to the
	 * setter.
	 */
	private List<SearchEntityAttribute> searchEntityAttributes = new ArrayList<SearchEntityAttribute>();
	private SearchEntityDefn searchEntityDefn;
	/**
	 * user and locale take no part in equals, hashCode or toString; entities differing only in
	 * these compare equal.
	 */
	private User user;
	private Locale locale;
	private String entityClass;
	private String isSmartLink;
	private String smartLinkType;
	private String basedOnPriority;
	private String redirectToEntity;
	private String isApi;
	private String entityName;
	private String entityDescription;
	private String sortBy;
	/**
	 * The three label fields are likewise left out of equals, hashCode and toString.
	 */
	private String labelName;
	private String labelDescription;
	private String labelApiDescription;
	private String transactionType;
	private String isNotification;
	/**
	 * Each new SearchEntity gets its own instance here, which matters for equality:
	 * SearchEntityAdditionalAttribute overrides no equals or hashCode, so it compares by identity.
	 */
	private SearchEntityAdditionalAttribute addlAttribute = new SearchEntityAdditionalAttribute();
	/**
	 * Kept separately from addlAttribute; no code in this class parses this string into
	 * addlAttribute or writes addlAttribute back into it, so callers must keep the two consistent.
	 */
	private String addlAttributeData;

	/**
	 * Leaves every field null except searchEntityAttributes and addlAttribute, which get their
	 * field initializers.
	 */
	public SearchEntity() {

	}

	/**
	 * The first argument is stored in tenantId, so getTenantId() on an object built here
	 * returns it.
	 */
	public SearchEntity(final Long tenantId, final String entityType, final String entityCore, final String isApi) {
		this.tenantId = tenantId;
		this.entityType = entityType;
		this.entityCore = entityCore;
		this.isApi = isApi;
	}

	/**
	 * Returns the inherited id field directly rather than going through the parent's getter.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityCore() {
		return entityCore;
	}

	public void setEntityCore(String entityCore) {
		this.entityCore = entityCore;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getQueryLang() {
		return queryLang;
	}

	public void setQueryLang(String queryLang) {
		this.queryLang = queryLang;
	}

	public String getIsFacet() {
		return isFacet;
	}

	public void setIsFacet(String isFacet) {
		this.isFacet = isFacet;
	}

	public String getLastAccessedTime() {
		return lastAccessedTime;
	}

	public void setLastAccessedTime(String lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from the result changes
	 * this entity and its hash.
	 */
	public List<SearchEntityAttribute> getSearchEntityAttributes() {
		return searchEntityAttributes;
	}

	/**
	 * Stores the given reference as is; a null argument makes the getter return null afterwards.
	 */
	public void setSearchEntityAttributes(List<SearchEntityAttribute> searchEntityAttributes) {
		this.searchEntityAttributes = searchEntityAttributes;
	}

	public SearchEntityDefn getSearchEntityDefn() {
		return searchEntityDefn;
	}

	public void setSearchEntityDefn(SearchEntityDefn searchEntityDefn) {
		this.searchEntityDefn = searchEntityDefn;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Only delegates to the parent; equals and hashCode below read the tenantId field directly
	 * instead of calling this method.
	 */
	@Override
	public Long getTenantId() {
		return super.getTenantId();
	}

	public String getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(String entityClass) {
		this.entityClass = entityClass;
	}

	public String getIsSmartLink() {
		return isSmartLink;
	}

	public void setIsSmartLink(String isSmartLink) {
		this.isSmartLink = isSmartLink;
	}

	public String getSmartLinkType() {
		return smartLinkType;
	}

	public void setSmartLinkType(String smartLinkType) {
		this.smartLinkType = smartLinkType;
	}

	public String getBasedOnPriority() {
		return basedOnPriority;
	}

	public void setBasedOnPriority(String basedOnPriority) {
		this.basedOnPriority = basedOnPriority;
	}

	public String getRedirectToEntity() {
		return redirectToEntity;
	}

	public void setRedirectToEntity(String redirectToEntity) {
		this.redirectToEntity = redirectToEntity;
	}

	public String getIsApi() {
		return isApi;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getEntityDescription() {
		return entityDescription;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public void setIsApi(String isApi) {
		this.isApi = isApi;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setEntityDescription(String entityDescription) {
		this.entityDescription = entityDescription;
	}

	public String getLabelName() {
		return labelName;
	}

	public String getLabelDescription() {
		return labelDescription;
	}

	public String getLabelApiDescription() {
		return labelApiDescription;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setLabelDescription(String labelDescription) {
		this.labelDescription = labelDescription;
	}

	public void setLabelApiDescription(String labelApiDescription) {
		this.labelApiDescription = labelApiDescription;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getIsNotification() {
		return isNotification;
	}

	public void setIsNotification(String isNotification) {
		this.isNotification = isNotification;
	}

	public SearchEntityAdditionalAttribute getAddlAttribute() {
		return addlAttribute;
	}

	/**
	 * Passing the same instance to two entities is the way to make their addlAttribute comparison
	 * in equals succeed, since that comparison is by identity.
	 */
	public void setAddlAttribute(SearchEntityAdditionalAttribute addlAttribute) {
		this.addlAttribute = addlAttribute;
	}

	public String getAddlAttributeData() {
		return addlAttributeData;
	}

	public void setAddlAttributeData(String addlAttributeData) {
		this.addlAttributeData = addlAttributeData;
	}

	/**
	 * Starts from the parent's hash and folds in each of the 21 fields compared by equals,
	 * multiplying by 31 before adding each field's hash or 0 for null. The fields are mutable, so
	 * changing any of them after the object is placed in a HashSet or used as a HashMap key
	 * changes its hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Example: if super.hashCode() returns 1 and entityCore is null, the next step gives 31 *
		// 1 + 0 = 31; later steps keep multiplying by 31 and int arithmetic wraps silently on
		// overflow.
		int result = super.hashCode();
		result = prime * result + (entityCore == null ? 0 : entityCore.hashCode());
		result = prime * result + (entityType == null ? 0 : entityType.hashCode());
		result = prime * result + (lastAccessedTime == null ? 0 : lastAccessedTime.hashCode());
		result = prime * result + (queryLang == null ? 0 : queryLang.hashCode());
		// List.hashCode depends on each element's hashCode and on their order, so reordering
		// attributes changes the result.
		result = prime * result + (searchEntityAttributes == null ? 0 : searchEntityAttributes.hashCode());
		result = prime * result + (searchEntityDefn == null ? 0 : searchEntityDefn.hashCode());
		result = prime * result + (tenantId == null ? 0 : tenantId.hashCode());
		result = prime * result + (versionNumber == null ? 0 : versionNumber.hashCode());
		result = prime * result + (isFacet == null ? 0 : isFacet.hashCode());
		result = prime * result + (entityClass == null ? 0 : entityClass.hashCode());
		result = prime * result + (isSmartLink == null ? 0 : isSmartLink.hashCode());
		result = prime * result + (smartLinkType == null ? 0 : smartLinkType.hashCode());
		result = prime * result + (basedOnPriority == null ? 0 : basedOnPriority.hashCode());
		result = prime * result + (redirectToEntity == null ? 0 : redirectToEntity.hashCode());
		result = prime * result + (isApi == null ? 0 : isApi.hashCode());
		result = prime * result + (entityName == null ? 0 : entityName.hashCode());
		result = prime * result + (entityDescription == null ? 0 : entityDescription.hashCode());
		result = prime * result + (sortBy == null ? 0 : sortBy.hashCode());
		result = prime * result + (transactionType == null ? 0 : transactionType.hashCode());
		result = prime * result + (isNotification == null ? 0 : isNotification.hashCode());
		// This uses the identity-based hash of the nested object, consistent with the identity
		// comparison in equals.
		result = prime * result + (addlAttribute == null ? 0 : addlAttribute.hashCode());
		return result;
	}

	/**
	 * Requires the parent's equality to hold, an exact class match and null-safe equality on each
	 * of the 21 fields hashed above, checked in that order and returning false at the first
	 * mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The parent's check runs before the class check, so whatever the parent compares must
		// also match.
		if (!super.equals(obj)) {
			return false;
		}
		// getClass rather than instanceof means a subclass instance is never equal to a plain
		// SearchEntity, even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SearchEntity other = (SearchEntity) obj;
		if (entityCore == null) {
			if (other.entityCore != null) {
				return false;
			}
		} else if (!entityCore.equals(other.entityCore)) {
			return false;
		}
		if (entityType == null) {
			if (other.entityType != null) {
				return false;
			}
		} else if (!entityType.equals(other.entityType)) {
			return false;
		}
		if (lastAccessedTime == null) {
			if (other.lastAccessedTime != null) {
				return false;
			}
		} else if (!lastAccessedTime.equals(other.lastAccessedTime)) {
			return false;
		}
		if (queryLang == null) {
			if (other.queryLang != null) {
				return false;
			}
		} else if (!queryLang.equals(other.queryLang)) {
			return false;
		}
		// List equality compares elements pairwise in order, so the same attributes in a different
		// order make two entities unequal.
		if (searchEntityAttributes == null) {
			if (other.searchEntityAttributes != null) {
				return false;
			}
		} else if (!searchEntityAttributes.equals(other.searchEntityAttributes)) {
			return false;
		}
		if (searchEntityDefn == null) {
			if (other.searchEntityDefn != null) {
				return false;
			}
		} else if (!searchEntityDefn.equals(other.searchEntityDefn)) {
			return false;
		}
		if (tenantId == null) {
			if (other.tenantId != null) {
				return false;
			}
		} else if (!tenantId.equals(other.tenantId)) {
			return false;
		}
		if (versionNumber == null) {
			if (other.versionNumber != null) {
				return false;
			}
		} else if (!versionNumber.equals(other.versionNumber)) {
			return false;
		}
		if (isFacet == null) {
			if (other.isFacet != null) {
				return false;
			}
		} else if (!isFacet.equals(other.isFacet)) {
			return false;
		}
		if (entityClass == null) {
			if (other.entityClass != null) {
				return false;
			}
		} else if (!entityClass.equals(other.entityClass)) {
			return false;
		}
		if (isSmartLink == null) {
			if (other.isSmartLink != null) {
				return false;
			}
		} else if (!isSmartLink.equals(other.isSmartLink)) {
			return false;
		}
		if (smartLinkType == null) {
			if (other.smartLinkType != null) {
				return false;
			}
		} else if (!smartLinkType.equals(other.smartLinkType)) {
			return false;
		}
		if (basedOnPriority == null) {
			if (other.basedOnPriority != null) {
				return false;
			}
		} else if (!basedOnPriority.equals(other.basedOnPriority)) {
			return false;
		}
		if (redirectToEntity == null) {
			if (other.redirectToEntity != null) {
				return false;
			}
		} else if (!redirectToEntity.equals(other.redirectToEntity)) {
			return false;
		}
		if (isApi == null) {
			if (other.isApi != null) {
				return false;
			}
		} else if (!isApi.equals(other.isApi)) {
			return false;
		}
		if (entityName == null) {
			if (other.entityName != null) {
				return false;
			}
		} else if (!entityName.equals(other.entityName)) {
			return false;
		}
		if (entityDescription == null) {
			if (other.entityDescription != null) {
				return false;
			}
		} else if (!entityDescription.equals(other.entityDescription)) {
			return false;
		}
		if (sortBy == null) {
			if (other.sortBy != null) {
				return false;
			}
		} else if (!sortBy.equals(other.sortBy)) {
			return false;
		}
		if (transactionType == null) {
			if (other.transactionType != null) {
				return false;
			}
		} else if (!transactionType.equals(other.transactionType)) {
			return false;
		}
		if (isNotification == null) {
			if (other.isNotification != null) {
				return false;
			}
		} else if (!isNotification.equals(other.isNotification)) {
			return false;
		}
		// With default instances from construction, two separately built entities have different
		// addlAttribute objects and so are unequal here unless they share one instance or both
		// hold null.
		if (addlAttribute == null) {
			if (other.addlAttribute != null) {
				return false;
			}
		} else if (!addlAttribute.equals(other.addlAttribute)) {
			return false;
		}
		// Reached only when every compared field is null in both objects or equal.
		return true;
	}

	/**
	 * Prints 15 fields; entityClass, isSmartLink, isApi, entityName, entityDescription, sortBy,
	 * id, user, locale, the labels and addlAttributeData are not shown. addlAttribute prints
	 * through Object.toString, class name plus hash, because its class does not override toString.
	 */
	@Override
	public String toString() {
		return "SearchEntity [tenantId=" + tenantId + ",  entityType=" + entityType + ", entityCore=" + entityCore + ", versionNumber=" + versionNumber + ", queryLang=" + queryLang + ", isFacet=" + isFacet
				+ ", lastAccessedTime=" + lastAccessedTime + ", searchEntityAttributes=" + searchEntityAttributes + ", searchEntityDefn=" + searchEntityDefn + ", smartLinkType=" + smartLinkType
				+ ", basedOnPriority=" + basedOnPriority + ", redirectToEntity=" + redirectToEntity + ", transactionType=" + transactionType + ", isNotification=" + isNotification + ", addlAttribute="
				+ addlAttribute + "]";
	}

}
