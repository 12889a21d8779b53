/*
 * A quick view option: its item name, locale code and entity name, plus a showCount flag that
 * reads false until set. Every field has a getter and setter.
 */
package models;

import java.io.Serializable;

public class QuickViewOptionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	private String localeCode;
	private String itemEntityName;
	private boolean showCount;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getLocaleCode() {
		return localeCode;
	}

	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}

	public String getItemEntityName() {
		return itemEntityName;
	}

	public void setItemEntityName(String itemEntityName) {
		this.itemEntityName = itemEntityName;
	}

	public boolean isShowCount() {
		return showCount;
	}

	public void setShowCount(boolean showCount) {
		this.showCount = showCount;
	}
}
