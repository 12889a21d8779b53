/*
 * Carries no fields or methods beyond its serialization version id.
 */
package com.selvimex.domain.search;

import java.io.Serializable;

public class EntityUrl implements Serializable {

	private static final long serialVersionUID = 1L;
}
