/*
 * Stores tab background colours as plain strings, one for each state combination plus one for the
 * selected tab's bottom. Each has a getter and a setter, with no validation and no default other
 * than null.
 */
package com.selvimex.domain.cxcloudconfig;

public class TabsBGColor {

	/**
	 * Kept apart from the eight state colours below, so setting it never changes any of them.
	 */
	private String tabSelectedBottomColor;
	/**
	 * The eight names from here on cover every mix of the Pressed, Focused and Selected parts,
	 * each with or without an N in front: 2 × 2 × 2 = 8. For example,
	 * tabPressedFocusedNSelectedColor pairs Pressed and Focused with NSelected.
	 */
	private String tabNPressedNFocusedNSelectedColor;
	private String tabNPressedNFocusedSelectedColor;
	private String tabNPressedFocusedNSelectedColor;
	private String tabNPressedFocusedSelectedColor;
	private String tabPressedNFocusedNSelectedColor;
	private String tabPressedNFocusedSelectedColor;
	private String tabPressedFocusedNSelectedColor;
	private String tabPressedFocusedSelectedColor;
	
	public String getTabSelectedBottomColor() {
		return tabSelectedBottomColor;
	}
	public void setTabSelectedBottomColor(String tabSelectedBottomColor) {
		this.tabSelectedBottomColor = tabSelectedBottomColor;
	}
	/**
	 * Getters hand back the stored string unchanged, so a state that was never set yields null and
	 * callers must supply their own fallback colour.
	 */
	public String getTabNPressedNFocusedNSelectedColor() {
		return tabNPressedNFocusedNSelectedColor;
	}
	public void setTabNPressedNFocusedNSelectedColor(String tabNPressedNFocusedNSelectedColor) {
		this.tabNPressedNFocusedNSelectedColor = tabNPressedNFocusedNSelectedColor;
	}
	public String getTabNPressedNFocusedSelectedColor() {
		return tabNPressedNFocusedSelectedColor;
	}
	public void setTabNPressedNFocusedSelectedColor(String tabNPressedNFocusedSelectedColor) {
		this.tabNPressedNFocusedSelectedColor = tabNPressedNFocusedSelectedColor;
	}
	public String getTabNPressedFocusedNSelectedColor() {
		return tabNPressedFocusedNSelectedColor;
	}
	public void setTabNPressedFocusedNSelectedColor(String tabNPressedFocusedNSelectedColor) {
		this.tabNPressedFocusedNSelectedColor = tabNPressedFocusedNSelectedColor;
	}
	public String getTabNPressedFocusedSelectedColor() {
		return tabNPressedFocusedSelectedColor;
	}
	public void setTabNPressedFocusedSelectedColor(String tabNPressedFocusedSelectedColor) {
		this.tabNPressedFocusedSelectedColor = tabNPressedFocusedSelectedColor;
	}
	public String getTabPressedNFocusedNSelectedColor() {
		return tabPressedNFocusedNSelectedColor;
	}
	public void setTabPressedNFocusedNSelectedColor(String tabPressedNFocusedNSelectedColor) {
		this.tabPressedNFocusedNSelectedColor = tabPressedNFocusedNSelectedColor;
	}
	public String getTabPressedNFocusedSelectedColor() {
		return tabPressedNFocusedSelectedColor;
	}
	public void setTabPressedNFocusedSelectedColor(String tabPressedNFocusedSelectedColor) {
		this.tabPressedNFocusedSelectedColor = tabPressedNFocusedSelectedColor;
	}
	public String getTabPressedFocusedNSelectedColor() {
		return tabPressedFocusedNSelectedColor;
	}
	public void setTabPressedFocusedNSelectedColor(String tabPressedFocusedNSelectedColor) {
		this.tabPressedFocusedNSelectedColor = tabPressedFocusedNSelectedColor;
	}
	public String getTabPressedFocusedSelectedColor() {
		return tabPressedFocusedSelectedColor;
	}
	/**
	 * As with every setter here, passing null clears that state's colour.
	 */
	public void setTabPressedFocusedSelectedColor(String tabPressedFocusedSelectedColor) {
		this.tabPressedFocusedSelectedColor = tabPressedFocusedSelectedColor;
	}
	
}
