/*
 * Serializable wrapper around one ClientProperties value, which can be reached both through the
 * public field and through its getter.
 */
package com.selvimex.domain.clientproperties;

import java.io.Serializable;

public class AppProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	public ClientProperties clientProperties;

	public ClientProperties getClientProperties() {
		return clientProperties;
	}
}
