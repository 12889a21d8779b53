/*
 * Adds nothing to Extension beyond its own fixed serial version.
 */
package com.selvimex.domain.common;

public class EntityPaymentExtension  extends Extension {

	private static final long serialVersionUID = 1192449747123032274L;

}
