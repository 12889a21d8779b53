/*
 * Holds twelve string branding settings on top of MZBrandCommon, each a public field read and
 * written through a plain accessor pair. The accessors for navBarTitle and navBarRightBtnCaption
 * carry @Override, so they replace methods declared by a supertype, and a caller going through
 * that supertype reaches the fields declared here. Nothing is checked or converted, and unset
 * values are null.
 */
package com.selvimex.domain.branding;

public class MZNewInspectBrandProperties extends MZBrandCommon {

	public String fontStyle;

	/**
	 * These accessors come before the field they use; Java allows a method to refer to a field
	 * declared later in the class body.
	 */
	public String getInspectGroupBgColor() {
		return inspectGroupBgColor;
	}

	public void setInspectGroupBgColor(String inspectGroupBgColor) {
		this.inspectGroupBgColor = inspectGroupBgColor;
	}

	public String navBarTitle;
	public String navBarRightBtnCaption;
	public String inspectGroupBgColor;
	public String inspectGroupTitleColor;
	public String inspectGroupTitleFontSize;

	public String labelFontSize;
	public String labelColor;
	public String plusImgName;
	public String minusImgName;
	public String serialScanImgName;

	public String getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}

	public String getLabelFontSize() {
		return labelFontSize;
	}

	public void setLabelFontSize(String labelFontSize) {
		this.labelFontSize = labelFontSize;
	}

	public String getPlusImgName() {
		return plusImgName;
	}

	public void setPlusImgName(String plusImgName) {
		this.plusImgName = plusImgName;
	}

	public String getMinusImgName() {
		return minusImgName;
	}

	public void setMinusImgName(String minusImgName) {
		this.minusImgName = minusImgName;
	}

	public String getSerialScanImgName() {
		return serialScanImgName;
	}

	public void setSerialScanImgName(String serialScanImgName) {
		this.serialScanImgName = serialScanImgName;
	}

	public String getInspectGroupTitleFontSize() {
		return inspectGroupTitleFontSize;
	}

	public void setInspectGroupTitleFontSize(String inspectGroupTitleFontSize) {
		this.inspectGroupTitleFontSize = inspectGroupTitleFontSize;
	}

	public String getInspectGroupTitleColor() {
		return inspectGroupTitleColor;
	}

	public void setInspectGroupTitleColor(String inspectGroupTitleColor) {
		this.inspectGroupTitleColor = inspectGroupTitleColor;
	}

	/**
	 * dealNameColor is declared apart from the other fields but behaves the same way: plain
	 * storage that is null until set.
	 */
	public String dealNameColor;

	public String getDealNameColor() {
		return dealNameColor;
	}

	public void setDealNameColor(String dealNameColor) {
		this.dealNameColor = dealNameColor;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	/**
	 * No super call is made, so supertype callers of getNavBarTitle get this class's field, and
	 * nothing the supertype version did is run.
	 */
	@Override
	public String getNavBarTitle() {
		return navBarTitle;
	}

	@Override
	public void setNavBarTitle(String navBarTitle) {
		this.navBarTitle = navBarTitle;
	}

	@Override
	public String getNavBarRightBtnCaption() {
		return navBarRightBtnCaption;
	}

	@Override
	public void setNavBarRightBtnCaption(String navBarRightBtnCaption) {
		this.navBarRightBtnCaption = navBarRightBtnCaption;
	}

}
