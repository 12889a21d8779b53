/*
 * Holds two separate Group fields: setGroup writes group while getUserGroup reads userGroup, so a
 * value set with one never shows in the other.
 */
package com.selvimex.domain.user;

import java.io.Serializable;

public class UserGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private Group group;
	private Group userGroup;

	public void setGroup(Group group) {
		this.group = group;
	}

	public Group getUserGroup() {
		return userGroup;
	}
}
