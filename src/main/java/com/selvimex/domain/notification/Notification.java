/*
 * Describes one notification setup: its code, type, format, entity type, sender and recipients,
 * attachments and definitions, and several flags held as strings. The flags, format, type and
 * entityType have only setters, while notificationFrom has only a getter.
 */
package com.selvimex.domain.notification;

import com.selvimex.domain.common.EntityAttachment;
import java.io.Serializable;
import java.util.List;

public class Notification implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntityAttachment> attachments;
	private String code;
	/**
	 * The definitions list is stored and returned as the same instance, so edits through the
	 * getter change this notification.
	 */
	private List<NotificationDefinition> defns;
	private String entityAsAttachment;
	private String entityType;
	private String format;
	/**
	 * A primitive long, so an unset id reads 0.
	 */
	private long id;
	/**
	 * isActive, isDefault, isGroupEmail, skipSubscriptionCheck and entityAsAttachment are strings
	 * rather than booleans, so nothing here limits them to true or false.
	 */
	private String isActive;
	private String isDefault;
	private String isGroupEmail;
	private String notificationFrom;
	private String notificationTo;
	private String skipSubscriptionCheck;
	private String type;

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<NotificationDefinition> getDefns() {
		return defns;
	}

	public void setDefns(List<NotificationDefinition> defns) {
		this.defns = defns;
	}

	public void setEntityAsAttachment(String entityAsAttachment) {
		this.entityAsAttachment = entityAsAttachment;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public void setIsGroupEmail(String isGroupEmail) {
		this.isGroupEmail = isGroupEmail;
	}

	public String getNotificationFrom() {
		return notificationFrom;
	}

	public String getNotificationTo() {
		return notificationTo;
	}

	public void setNotificationTo(String notificationTo) {
		this.notificationTo = notificationTo;
	}

	public void setSkipSubscriptionCheck(String skipSubscriptionCheck) {
		this.skipSubscriptionCheck = skipSubscriptionCheck;
	}

	public void setType(String type) {
		this.type = type;
	}
}
