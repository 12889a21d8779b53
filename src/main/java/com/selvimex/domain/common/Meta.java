/*
 * Serializable response metadata: a status string, a total record count, a list of application
 * messages and a list of nested Error entries, each carrying a message.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.appmsg.AppMessage;
import java.io.Serializable;
import java.util.List;

public class Meta implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AppMessage> appMessages;
	/**
	 * errors and totalRecords have getters but no setters here, so they read as null unless filled
	 * some other way.
	 */
	private List<Error> errors;
	private String status;
	private Long totalRecords;

	public List<AppMessage> getAppMessages() {
		return appMessages;
	}

	public void setAppMessages(List<AppMessage> appMessages) {
		this.appMessages = appMessages;
	}

	public List<Error> getErrors() {
		return errors;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getTotalRecords() {
		return totalRecords;
	}

	/**
	 * Holds one message and has no setter; inside Meta, the simple name Error refers to this class
	 * rather than java.lang.Error.
	 */
	public static class Error implements Serializable {

		private static final long serialVersionUID = 1L;

		private String message;

		public String getMessage() {
			return message;
		}
	}
}
