/*
 * Carries the data of one lock on a business entity, or of several through a nested list, as a
 * mutable bean built on MizeSceEntity. It names the entity by id, type, code and category, and
 * records who holds the lock by id, login, display name and User object. The lock's action, date,
 * token, status and flags are kept as strings. No method here reads one field to set another, so
 * callers must keep related fields consistent themselves.
 */
package com.selvimex.domain.entitylock;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.common.MizeSceEntity;

import java.util.List;

public class EntityLock extends MizeSceEntity {

	/**
	 * Fixed serialization version id, so that when the class is serialized its stream id stays the
	 * same across edits that would otherwise change the computed one.
	 */
	private static final long serialVersionUID = -4595805163290064209L;
	
	private Long entityId;
	private String entityType;
	private String entityCode;
	/**
	 * Lets a single EntityLock act as a container for other EntityLock objects. Entries may hold
	 * lists of their own, and the field is null until set.
	 */
	private List<EntityLock> entityLocks;
	/**
	 * lockedBy, loginId, lockedByUser and user describe the holder in four separate forms, and
	 * this class never reconciles them.
	 */
	private Long lockedBy;
	private String loginId;
	private String entityStatus;
	private String entityTypeName;
	/**
	 * Times and dates are held as strings with no parsing, so their format is whatever the caller
	 * supplies.
	 */
	private String inactiveStartTime;
	private String lockAction;
	private String lockDate;
	private String lockedByUser;
	/**
	 * renewLock, forceAcquiredLock and holdLock are strings rather than booleans, so any value can
	 * be stored and the meaning of each value is left to callers.
	 */
	private String renewLock;
	private String forceAcquiredLock;
	private String holdLock;
	private String lockToken;
	private Long businessEntityId;
	/**
	 * A Boolean wrapper, so it has three states: true, false, or null when never set.
	 */
	private Boolean isLocked;
	private String lockStatus;
	private User user;
	private String entityCategory;
	private String entitySubCategory;					
	private String entitySubType;					
	/**
	 * Ten open string slots with no fixed meaning in this class, each read and written through its
	 * own getter and setter.
	 */
	private String additionalAttribute1;					
	private String additionalAttribute2;					
	private String additionalAttribute3;					
	private String additionalAttribute4;					
	private String additionalAttribute5;					
	private String additionalAttribute6;					
	private String additionalAttribute7;					
	private String additionalAttribute8;					
	private String additionalAttribute9;	
	private String additionalAttribute10;
	
	
	public Long getLockedBy() {
		return lockedBy;
	}
	public void setLockedBy(Long lockedBy) {
		this.lockedBy = lockedBy;
	}
	public String getLockedByUser() {
		return lockedByUser;
	}
	public void setLockedByUser(String lockedByUser) {
		this.lockedByUser = lockedByUser;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	/**
	 * The accessors are named getLocked and setLocked, so under bean naming the property is locked
	 * rather than isLocked.
	 */
	public Boolean getLocked() {
		return isLocked;
	}
	public void setLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}
	public Long getEntityId() {
		return entityId;
	}
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
	public String getEntityType() {
		return entityType;
	}
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	public String getEntityCode() {
		return entityCode;
	}
	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}
	public String getLockAction() {
		return lockAction;
	}
	public void setLockAction(String lockAction) {
		this.lockAction = lockAction;
	}
	public String getLockDate() {
		return lockDate;
	}
	public void setLockDate(String lockDate) {
		this.lockDate = lockDate;
	}
	public String getInactiveStartTime() {
		return inactiveStartTime;
	}
	public void setInactiveStartTime(String inactiveStartTime) {
		this.inactiveStartTime = inactiveStartTime;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<EntityLock> getEntityLocks() {
		return entityLocks;
	}
	/**
	 * Keeps the caller's list reference as given rather than a copy.
	 */
	public void setEntityLocks(List<EntityLock> entityLocks) {
		this.entityLocks = entityLocks;
	}
	public String getEntityStatus() {
		return entityStatus;
	}
	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}
	public String getEntityTypeName() {
		return entityTypeName;
	}
	public void setEntityTypeName(String entityTypeName) {
		this.entityTypeName = entityTypeName;
	}
	public String getRenewLock() {
		return renewLock;
	}
	public void setRenewLock(String renewLock) {
		this.renewLock = renewLock;
	}
	public String getForceAcquiredLock() {
		return forceAcquiredLock;
	}
	public void setForceAcquiredLock(String forceAcquiredLock) {
		this.forceAcquiredLock = forceAcquiredLock;
	}
	public String getHoldLock() {
		return holdLock;
	}
	public void setHoldLock(String holdLock) {
		this.holdLock = holdLock;
	}
	public Long getBusinessEntityId() {
		return businessEntityId;
	}
	public void setBusinessEntityId(Long businessEntityId) {
		this.businessEntityId = businessEntityId;
	}
	public String getLockToken() {
		return lockToken;
	}
	public void setLockToken(String lockToken) {
		this.lockToken = lockToken;
	}
	public String getLockStatus() {
		return lockStatus;
	}
	public void setLockStatus(String lockStatus) {
		this.lockStatus = lockStatus;
	}
	public String getEntityCategory() {
		return entityCategory;
	}
	public void setEntityCategory(String entityCategory) {
		this.entityCategory = entityCategory;
	}
	public String getEntitySubCategory() {
		return entitySubCategory;
	}
	public void setEntitySubCategory(String entitySubCategory) {
		this.entitySubCategory = entitySubCategory;
	}
	public String getEntitySubType() {
		return entitySubType;
	}
	public void setEntitySubType(String entitySubType) {
		this.entitySubType = entitySubType;
	}
	public String getAdditionalAttribute1() {
		return additionalAttribute1;
	}
	public void setAdditionalAttribute1(String additionalAttribute1) {
		this.additionalAttribute1 = additionalAttribute1;
	}
	public String getAdditionalAttribute2() {
		return additionalAttribute2;
	}
	public void setAdditionalAttribute2(String additionalAttribute2) {
		this.additionalAttribute2 = additionalAttribute2;
	}
	public String getAdditionalAttribute3() {
		return additionalAttribute3;
	}
	public void setAdditionalAttribute3(String additionalAttribute3) {
		this.additionalAttribute3 = additionalAttribute3;
	}
	public String getAdditionalAttribute4() {
		return additionalAttribute4;
	}
	public void setAdditionalAttribute4(String additionalAttribute4) {
		this.additionalAttribute4 = additionalAttribute4;
	}
	public String getAdditionalAttribute5() {
		return additionalAttribute5;
	}
	public void setAdditionalAttribute5(String additionalAttribute5) {
		this.additionalAttribute5 = additionalAttribute5;
	}
	public String getAdditionalAttribute6() {
		return additionalAttribute6;
	}
	public void setAdditionalAttribute6(String additionalAttribute6) {
		this.additionalAttribute6 = additionalAttribute6;
	}
	public String getAdditionalAttribute7() {
		return additionalAttribute7;
	}
	public void setAdditionalAttribute7(String additionalAttribute7) {
		this.additionalAttribute7 = additionalAttribute7;
	}
	public String getAdditionalAttribute8() {
		return additionalAttribute8;
	}
	public void setAdditionalAttribute8(String additionalAttribute8) {
		this.additionalAttribute8 = additionalAttribute8;
	}
	public String getAdditionalAttribute9() {
		return additionalAttribute9;
	}
	public void setAdditionalAttribute9(String additionalAttribute9) {
		this.additionalAttribute9 = additionalAttribute9;
	}
	public String getAdditionalAttribute10() {
		return additionalAttribute10;
	}
	public void setAdditionalAttribute10(String additionalAttribute10) {
		this.additionalAttribute10 = additionalAttribute10;
	}
	/**
	 * The full User object sits beside the lockedBy id, and setting one does not update the other.
	 */
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
