/*
 * Holds a flat list of NavMenu entries alongside a list of NavMenuSubItems groups; both are stored
 * and returned as given and stay null until set.
 */
package com.selvimex.domain.common;

import java.util.ArrayList;

public class NavActionItems {

	private ArrayList<NavMenu> menu;
	
	private ArrayList<NavMenuSubItems> menuList;

	public ArrayList<NavMenu> getMenu() {
		return menu;
	}

	public void setMenu(ArrayList<NavMenu> menu) {
		this.menu = menu;
	}

	public ArrayList<NavMenuSubItems> getMenuList() {
		return menuList;
	}

	public void setMenuList(ArrayList<NavMenuSubItems> navMenuSubItems) {
		this.menuList = navMenuSubItems;
	}
}
