/*
 * Serializable wrapper around a list of BomItem entries; the getter returns the stored list
 * itself.
 */
package com.selvimex.domain.serviceentity.custom;

import java.io.Serializable;
import java.util.List;

public class ComponentCode implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<BomItem> bomItems;

	public List<BomItem> getBomItems() {
		return bomItems;
	}
}
