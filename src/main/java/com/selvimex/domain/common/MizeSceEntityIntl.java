/*
 * Concrete subtype of MizeSceEntity that adds nothing; getClass equality keeps it unequal to its
 * parent.
 */
package com.selvimex.domain.common;

public class MizeSceEntityIntl extends MizeSceEntity {

	private static final long serialVersionUID = 1L;
}
