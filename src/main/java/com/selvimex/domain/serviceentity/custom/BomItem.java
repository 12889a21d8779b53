/*
 * Serializable bean for one structure entry with a code and a name, both read-only here.
 */
package com.selvimex.domain.serviceentity.custom;

import java.io.Serializable;

public class BomItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String structureCode;
	private String structureName;

	public String getStructureCode() {
		return structureCode;
	}

	public String getStructureName() {
		return structureName;
	}
}
