/*
 * Describes one application message and defines equality over its content, so messages can be
 * compared or deduplicated in hash-based collections.
 */
package com.selvimex.domain.appmsg;

import java.io.Serializable;
import java.util.Objects;

public class AppMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String field;
	private String fieldKey;
	/**
	 * This field is not part of equals or hashCode, so two messages that differ only here compare
	 * equal.
	 */
	private MessageType messageType;
	private String msgType;
	private Integer severity;
	private String shortDesc;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getFieldKey() {
		return fieldKey;
	}

	public void setFieldKey(String fieldKey) {
		this.fieldKey = fieldKey;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public String getMsgType() {
		return msgType;
	}

	public Integer getSeverity() {
		return severity;
	}

	public void setSeverity(Integer severity) {
		this.severity = severity;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	/**
	 * Nested Serializable wrapper around a single type string, read-only through its getter.
	 */
	public static class MessageType implements Serializable {

		private static final long serialVersionUID = 1L;

		private String type;

		public String getType() {
			return type;
		}
	}

	@Override
	public int hashCode() {
		// Uses the same six fields as equals, so equal messages produce the same hash. Null fields
		// are allowed by Objects.hash.
		return Objects.hash(code, field, fieldKey, msgType, severity, shortDesc);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Compares getClass rather than using instanceof, so an instance of a subclass never
		// equals a plain AppMessage.
		if (obj == null || getClass() != obj.getClass()) return false;
		AppMessage other = (AppMessage) obj;
		return Objects.equals(code, other.code) && Objects.equals(field, other.field)
				&& Objects.equals(fieldKey, other.fieldKey) && Objects.equals(msgType, other.msgType)
				&& Objects.equals(severity, other.severity) && Objects.equals(shortDesc, other.shortDesc);
	}
}
