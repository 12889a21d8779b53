/*
 * Wraps a list of RelatedStatus entries. The field starts null, and the getter returns the stored
 * list itself.
 */
package com.selvimex.domain.product;

import java.util.List;

public class RelatedStatusList {
	
	private List<RelatedStatus> entityStatusList;

	public List<RelatedStatus> getEntityStatusList() {
		return entityStatusList;
	}

	public void setEntityStatusList(List<RelatedStatus> entityStatusList) {
		this.entityStatusList = entityStatusList;
	}

}
