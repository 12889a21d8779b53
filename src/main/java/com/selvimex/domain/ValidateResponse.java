/*
 * Carries validation results in three independent channels, each stored and returned by reference
 * without copying.
 */
package com.selvimex.domain;

import com.selvimex.domain.appmsg.AppMessage;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ValidateResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds one message text per key.
	 */
	private Map<String, String> appErrorMessages;
	private List<AppMessage> appMessages;
	/**
	 * Holds a list per key, so one key can report several errors, for example two messages under
	 * the same field key.
	 */
	private Map<String, List<String>> errorMessages;

	public Map<String, String> getAppErrorMessages() {
		return appErrorMessages;
	}

	public void setAppErrorMessages(Map<String, String> appErrorMessages) {
		this.appErrorMessages = appErrorMessages;
	}

	public List<AppMessage> getAppMessages() {
		return appMessages;
	}

	public void setAppMessages(List<AppMessage> appMessages) {
		this.appMessages = appMessages;
	}

	public Map<String, List<String>> getErrorMessages() {
		return errorMessages;
	}

	public void setErrorMessages(Map<String, List<String>> errorMessages) {
		this.errorMessages = errorMessages;
	}
}
