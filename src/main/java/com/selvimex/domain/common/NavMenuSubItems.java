/*
 * Groups NavMenu entries under a string item id; the list is stored and handed out by reference
 * and is null until set.
 */
package com.selvimex.domain.common;

import java.util.ArrayList;

public class NavMenuSubItems {
	
	private String itemId;
	
	private ArrayList<NavMenu> menuItems; 

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public ArrayList<NavMenu> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(ArrayList<NavMenu> menuItems) {
		this.menuItems = menuItems;
	}
}
