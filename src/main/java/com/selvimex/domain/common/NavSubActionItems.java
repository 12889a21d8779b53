/*
 * Forms a nested menu structure in which each node carries a string item id and a list of child
 * nodes of its own type, which is null until set.
 */
package com.selvimex.domain.common;

import java.util.ArrayList;

public class NavSubActionItems {
	
	private String itemId;
	
	private ArrayList<NavSubActionItems> menu;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public ArrayList<NavSubActionItems> getMenu() {
		return menu;
	}

	public void setMenu(ArrayList<NavSubActionItems> menu) {
		this.menu = menu;
	}

}
