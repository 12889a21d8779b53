/*
 * Holds a notification's subject, body, type, recipients, group entities and active flag as plain
 * strings, with no validation or defaults, so every field starts null until it is set.
 */
package com.selvimex.domain.notification;

import java.io.Serializable;

public class NotificationDefinition implements Serializable {

	/**
	 * Java serialization compares this value when reading a stored instance, and a mismatch makes
	 * the read fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String body;
	private String groupEntities;
	private String isActive;
	private String notificationTo;
	private String notificationType;
	private String subject;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setGroupEntities(String groupEntities) {
		this.groupEntities = groupEntities;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setNotificationTo(String notificationTo) {
		this.notificationTo = notificationTo;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
