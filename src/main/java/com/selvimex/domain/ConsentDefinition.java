/*
 * A serializable type with no fields of its own beyond its serial version.
 */
package com.selvimex.domain;

import java.io.Serializable;

public class ConsentDefinition implements Serializable {

	private static final long serialVersionUID = 1L;
}
