/*
 * Serializable item detail for an event: brand, category, model and serial number, which can be
 * set but not read here, plus one usage value and itemUsageUOM1, which can be both read and
 * written.
 */
package com.selvimex.domain.event;

import java.io.Serializable;

public class EntityEventItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemUsageUOM1;
	/**
	 * The usage value is a string, so no numeric check applies, and no code here ties it to
	 * itemUsageUOM1.
	 */
	private String itemUsageValue1;
	private String itemBrandCode;
	private String itemCategoryCode;
	private String itemModel;
	private String itemSerialNo;

	public void setItemBrandCode(String itemBrandCode) {
		this.itemBrandCode = itemBrandCode;
	}

	public void setItemCategoryCode(String itemCategoryCode) {
		this.itemCategoryCode = itemCategoryCode;
	}

	public void setItemModel(String itemModel) {
		this.itemModel = itemModel;
	}

	public void setItemSerialNo(String itemSerialNo) {
		this.itemSerialNo = itemSerialNo;
	}

	public String getItemUsageUOM1() {
		return itemUsageUOM1;
	}

	public void setItemUsageUOM1(String itemUsageUOM1) {
		this.itemUsageUOM1 = itemUsageUOM1;
	}

	public String getItemUsageValue1() {
		return itemUsageValue1;
	}

	public void setItemUsageValue1(String itemUsageValue1) {
		this.itemUsageValue1 = itemUsageValue1;
	}
}
