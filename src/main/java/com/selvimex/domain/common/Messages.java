/*
 * Collects application messages in a HashSet, so a message equal to one already held is not added
 * twice.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.appmsg.AppMessage;

import java.util.HashSet;
import java.util.Set;

public class Messages {

	private Set<AppMessage> appMessages = new HashSet<AppMessage>();
	
	public boolean addMessage(AppMessage appMsg) {
		return this.appMessages.add(appMsg);
	}
	
	/**
	 * Returns the internal set itself, so any change a caller makes to it changes this object.
	 */
	public Set<AppMessage> getApplicationMessages() {
		return this.appMessages;
	}
	
}
