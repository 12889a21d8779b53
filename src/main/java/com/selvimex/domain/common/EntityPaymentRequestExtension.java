/*
 * Adds nothing to Extension beyond its own fixed serial version.
 */
package com.selvimex.domain.common;

public class EntityPaymentRequestExtension  extends Extension {

	private static final long serialVersionUID = 446046636712247918L;

}
