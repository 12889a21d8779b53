/*
 * Serializable entity that adds nothing to MizeSceEntity's id, tenant and audit fields.
 */
package com.selvimex.domain.common;

public class EntityScheduler extends MizeSceEntity {

	private static final long serialVersionUID = 1L;
}
