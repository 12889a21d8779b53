/*
 * Adds nothing to Extension beyond its own fixed serial version.
 */
package com.selvimex.domain.common;

public class EntityReasonExtension extends Extension {

    private static final long serialVersionUID = -764366044059371007L;
	
}
