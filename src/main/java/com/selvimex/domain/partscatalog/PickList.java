/*
 * Mutable pick list: its items, entity key, type, amounts, location and active flag, audit data on
 * who created and updated it and when, and tenant and user identifiers. Only listItems can be read
 * back; every other field has a setter only.
 */
package com.selvimex.domain.partscatalog;

import com.selvimex.domain.businessentity.BusinessEntity;
import java.io.Serializable;
import java.util.List;

public class PickList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * listItems has no default, so it is null until setListItems runs.
	 */
	private List<PickListItem> listItems;
	private String entityKey;
	private String type;
	private PickListAmount amount;
	/**
	 * Primitive longs default to 0, so an unset id, creator, updater, tenant or user reads as 0
	 * rather than null.
	 */
	private long id;
	private String isActive;
	private long createdBy;
	/**
	 * Created and updated dates are strings stored as given, with no parsing.
	 */
	private String createdDate;
	private long updatedBy;
	private String updatedDate;
	private String updatedByUser;
	private String createdByUser;
	private long tenantId;
	private String loginId;
	private long userId;
	private String userName;
	private BusinessEntity pickListLocation;

	public List<PickListItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<PickListItem> listItems) {
		this.listItems = listItems;
	}

	public void setEntityKey(String entityKey) {
		this.entityKey = entityKey;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAmount(PickListAmount amount) {
		this.amount = amount;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setUpdatedBy(long updatedBy) {
		this.updatedBy = updatedBy;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public void setUpdatedByUser(String updatedByUser) {
		this.updatedByUser = updatedByUser;
	}

	public void setCreatedByUser(String createdByUser) {
		this.createdByUser = createdByUser;
	}

	public void setTenantId(long tenantId) {
		this.tenantId = tenantId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPickListLocation(BusinessEntity pickListLocation) {
		this.pickListLocation = pickListLocation;
	}
}
