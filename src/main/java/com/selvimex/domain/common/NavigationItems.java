package com.selvimex.domain.common;

import java.util.List;

/**
 * Holds separate left-side lists plus a right-side list of grouped sub-items. All are null until
 * set.
 */
public class NavigationItems {

	private List<NavMenu> leftMenuNavItems;

	private List<NavMenu> leftMenu;

	private List<NavMenu> newLeftMenu;

	private List<NavMenuSubItems> rightMenu;

	/**
	 * @return the leftNavMenu
	 */
	public List<NavMenu> getLeftNavMenu() {
		return leftMenuNavItems;
	}

	/**
	 * @param leftNavMenu the leftNavMenu to set
	 */
	public void setLeftNavMenu(List<NavMenu> leftNavMenu) {
		this.leftMenuNavItems = leftNavMenu;
	}

	/**
	 * @return the leftMenu
	 */
	public List<NavMenu> getLeftMenu() {
		return leftMenu;
	}

	/**
	 * @param leftMenu the leftMenu to set
	 */
	public void setLeftMenu(List<NavMenu> leftMenu) {
		this.leftMenu = leftMenu;
	}

	/**
	 * @return the newLeftMenu
	 */
	public List<NavMenu> getNewLeftMenu() {
		return newLeftMenu;
	}

	/**
	 * @param newLeftMenu the newLeftMenu to set
	 */
	public void setNewLeftMenu(List<NavMenu> newLeftMenu) {
		this.newLeftMenu = newLeftMenu;
	}

	public List<NavMenuSubItems> getRightMenu() {
		return rightMenu;
	}

	public void setRightMenu(List<NavMenuSubItems> rightMenu) {
		this.rightMenu = rightMenu;
	}
}
