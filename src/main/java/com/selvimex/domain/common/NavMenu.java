/*
 * Serializable navigation menu node with icon, id, name, source, source icon and type strings, and
 * a list of child nodes that forms a tree.
 */
package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class NavMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemIcon;
	private String itemId;
	private String itemName;
	private String itemSrc;
	private String itemSrcIcon;
	private String itemType;
	/**
	 * Children are NavMenu objects too, so menus can nest to any depth; getSubMenu returns null
	 * when no list was assigned, and this class has no setter for it.
	 */
	private List<NavMenu> subMenu;

	public String getItemIcon() {
		return itemIcon;
	}

	public void setItemIcon(String itemIcon) {
		this.itemIcon = itemIcon;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemSrc() {
		return itemSrc;
	}

	public void setItemSrc(String itemSrc) {
		this.itemSrc = itemSrc;
	}

	public String getItemSrcIcon() {
		return itemSrcIcon;
	}

	public String getItemType() {
		return itemType;
	}

	public List<NavMenu> getSubMenu() {
		return subMenu;
	}
}
