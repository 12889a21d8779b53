/*
 * A role known only by its name, which has a getter but no setter.
 */
package com.selvimex.domain.user;

import java.io.Serializable;

public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
