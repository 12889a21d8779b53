/*
 * Describes one activity tied to a resource. It records who performed it (user id, name, email)
 * and which entity it concerns (type, id, code, status, request code). It also holds the resource
 * definition and schedule code, attachments, comments, reasons, lock info, and schedule and end
 * dates kept as strings. Email, entity code, type, entity status, request code and the
 * serviceEntityschedules list can be read back; the other fields have setters only.
 */
package com.selvimex.domain.resourceactivity;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.common.Reason;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.resource.ResourceDefinition;
import java.io.Serializable;
import java.util.List;

public class ResourceActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * List fields keep whatever list object the caller passes, with no copy, so later changes to
	 * that list are visible here.
	 */
	private List<EntityAttachment> attachments;
	private List<EntityComment> comments;
	private String email;
	private String entityCode;
	/**
	 * Boxed Long, so it can be null; unboxing it without a check throws NullPointerException.
	 */
	private Long entityId;
	private EntityLock entityLockInfo;
	private String entityType;
	private ResourceDefinition resourceDefinition;
	private String scheduleCode;
	private String type;
	private String userId;
	private String userName;
	private String entityStatus;
	private String requestCode;
	/**
	 * Has a getter but no setter, so it is null unless filled by deserialization or reflection,
	 * and the getter hands back the stored list itself.
	 */
	private List<EntitySchedule> serviceEntityschedules;
	/**
	 * Dates are plain strings with no parsing or format check; endDate, scheduleStartDate and
	 * scheduleEndDate accept any text, including null.
	 */
	private String endDate;
	private List<Reason> reasons;
	private String scheduleEndDate;
	private String scheduleStartDate;

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public void setEntityLockInfo(EntityLock entityLockInfo) {
		this.entityLockInfo = entityLockInfo;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setResourceDefinition(ResourceDefinition resourceDefinition) {
		this.resourceDefinition = resourceDefinition;
	}

	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public List<EntitySchedule> getServiceEntityschedules() {
		return serviceEntityschedules;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setReasons(List<Reason> reasons) {
		this.reasons = reasons;
	}

	public void setScheduleEndDate(String scheduleEndDate) {
		this.scheduleEndDate = scheduleEndDate;
	}

	public void setScheduleStartDate(String scheduleStartDate) {
		this.scheduleStartDate = scheduleStartDate;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}
}
