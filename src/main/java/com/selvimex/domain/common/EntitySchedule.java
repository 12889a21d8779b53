/*
 * Serializable schedule record for an entity: business entity codes, status values, the assigned
 * resource and user, a duration held as hours and minutes strings, a total time and a list of
 * schedule events. The accessors only copy references in and out, and no field is derived from
 * another, so totalTime, hours and minutes are not kept in step by this class. Some fields have
 * only a setter here, and others have only a getter.
 */
package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class EntitySchedule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String businessEntityCode;
	private String businessEntityTypeCode;
	private String code;
	private String email;
	private String entityStatus;
	private String entityType;
	/**
	 * Hours and minutes are strings; setHours and setMinutes store them without parsing, so
	 * nothing limits minutes to 0-59 or rejects non-numeric text.
	 */
	private String hours;
	/**
	 * Three separate identifiers live here: this id, entityId (a Long) and resourceId (a String);
	 * no code ties them together.
	 */
	private Long id;
	private String minutes;
	private String resourceCode;
	private String resourceDisplayName;
	private String resourceId;
	/**
	 * The list reference is stored and returned as is, so edits made through getScheduleEvents
	 * change this object's events; it is null until setScheduleEvents assigns it.
	 */
	private List<EntityScheduleEvent> scheduleEvents;
	private String status;
	private String type;
	private Long userId;
	private Long entityId;
	private String requestCode;
	/**
	 * No method in this class sets totalTime, and none computes it from hours and minutes.
	 */
	private Long totalTime;
	private Long resourceUserId;
	private String entityCode;

	public String getBusinessEntityCode() {
		return businessEntityCode;
	}

	public String getBusinessEntityTypeCode() {
		return businessEntityTypeCode;
	}

	public String getCode() {
		return code;
	}

	public String getEmail() {
		return email;
	}

	public void setEntityStatus(String entityStatus) {
		this.entityStatus = entityStatus;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public Long getId() {
		return id;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getResourceDisplayName() {
		return resourceDisplayName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public List<EntityScheduleEvent> getScheduleEvents() {
		return scheduleEvents;
	}

	public void setScheduleEvents(List<EntityScheduleEvent> scheduleEvents) {
		this.scheduleEvents = scheduleEvents;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getUserId() {
		return userId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public Long getTotalTime() {
		return totalTime;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setResourceUserId(Long resourceUserId) {
		this.resourceUserId = resourceUserId;
	}

	public void setBusinessEntityCode(String businessEntityCode) {
		this.businessEntityCode = businessEntityCode;
	}

	public void setBusinessEntityTypeCode(String businessEntityTypeCode) {
		this.businessEntityTypeCode = businessEntityTypeCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

	public String getEntityStatus() {
		return entityStatus;
	}

	public Long getEntityId() {
		return entityId;
	}
}
