package com.selvimex.domain.inspection;

import com.selvimex.domain.common.EntityExtension;

/**
 * Extension values of an inspection equipment or catalog print; the same extnNN fields as
 * EntityExtension, under the name the inspection callers import.
 */
public class Extension extends EntityExtension {

	private static final long serialVersionUID = 1L;
}
