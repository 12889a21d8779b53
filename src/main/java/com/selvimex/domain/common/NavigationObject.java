/*
 * Carries navigation data for a tenant and an installation: three named NavMenu lists and a
 * NavigationItems holder with more menus. Every field is a plain reference that the accessors set
 * and return with no copying and no defaults.
 */
package com.selvimex.domain.common;

import java.util.List;

public class NavigationObject {
	
	/**
	 * The three list fields start with a capital letter, so their setters assign without this.,
	 * which works because each parameter name is lower case.
	 */
	private List<NavMenu> Account;
	
	private List<NavMenu> SmartBlox;
	
	private List<NavMenu> Application;
	
	private String tenantId;
	
	private String installationCode;
	
	private NavigationItems navItems;

	public List<NavMenu> getAccount() {
		return Account;
	}

	public void setAccount(List<NavMenu> account) {
		Account = account;
	}

	/**
	 * @return the smartBlox
	 */
	public List<NavMenu> getSmartBlox() {
		return SmartBlox;
	}

	/**
	 * @param smartBlox the smartBlox to set
	 */
	public void setSmartBlox(List<NavMenu> smartBlox) {
		SmartBlox = smartBlox;
	}

	/**
	 * @return the application
	 */
	public List<NavMenu> getApplication() {
		return Application;
	}

	/**
	 * @param application the application to set
	 */
	public void setApplication(List<NavMenu> application) {
		Application = application;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getInstallationCode() {
		return installationCode;
	}

	public void setInstallationCode(String installationCode) {
		this.installationCode = installationCode;
	}

	public NavigationItems getNavItems() {
		return navItems;
	}

	public void setNavItems(NavigationItems navItems) {
		this.navItems = navItems;
	}

}
