package com.selvimex.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionItem {

	@SerializedName("item")
	@Expose
	private String item;
	@SerializedName("localeCode")
	@Expose
	private String localeCode;
	@SerializedName("defaultString")
	@Expose
	private String defaultString;
	/**
	 * Boxed Boolean, so it is null when the key is missing from the JSON; unboxing it without a
	 * check would throw.
	 */
	@SerializedName("isEnable")
	@Expose
	private Boolean isEnable;
	/**
	 * The JSON key is "icon", but the Java field and its accessors use the itemIcon name.
	 */
	@SerializedName("icon")
	@Expose
	private String itemIcon;
	@SerializedName("privilegeKey")
	@Expose
	private String privilegeKey;
	@SerializedName("functions")
	@Expose
	private String[] functions;

	/**
	 * 
	 * @return The item
	 */
	public String getItem() {
		return item;
	}

	/**
	 * 
	 * @param item
	 *            The item
	 */
	public void setItem(String item) {
		this.item = item;
	}

	/**
	 * 
	 * @return The localeCode
	 */
	public String getLocaleCode() {
		return localeCode;
	}

	/**
	 * 
	 * @param localeCode
	 *            The localeCode
	 */
	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	/**
	 * 
	 * @return The defaultString
	 */
	public String getDefaultString() {
		return defaultString;
	}

	/**
	 * 
	 * @param defaultString
	 *            The defaultString
	 */
	public void setDefaultString(String defaultString) {
		this.defaultString = defaultString;
	}

	/**
	 * 
	 * @return The isEnable
	 */
	public Boolean getIsEnable() {
		return isEnable;
	}

	/**
	 * 
	 * @param isEnable
	 *            The isEnable
	 */
	public void setIsEnable(Boolean isEnable) {
		this.isEnable = isEnable;
	}

	/**
	 * 
	 * @return The itemIcon
	 */
	public String getItemIcon() {
		return itemIcon;
	}

	/**
	 * 
	 * @param itemIcon
	 *            The icon
	 */
	public void setItemIcon(String itemIcon) {
		this.itemIcon = itemIcon;
	}

	/**
	 * 
	 * @return The privilegeKey
	 */
	public String getPrivilegeKey() {
		return privilegeKey;
	}

	/**
	 * 
	 * @param privilegeKey
	 *            The privilegeKey
	 */
	public void setPrivilegeKey(String privilegeKey) {
		this.privilegeKey = privilegeKey;
	}
	
	/**
	 * 
	 * @return The functions
	 */
	public String[] getFunctions() {
		return functions;
	}

	/**
	 * 
	 * @param functions
	 *            The functions
	 */
	public void setFunctions(String[] functions) {
		this.functions = functions;
	}
}
