/*
 * Defines the string-valued settings shared by the classes that extend it: view and text-box
 * backgrounds, font name, color and sizes, navigation bar title, captions, images and colors, four
 * toolbar button image names, and focus and selection colors. Each field is public and also has a
 * plain getter and setter, so code may read or write a setting either directly or through the
 * accessor, and both paths reach the same storage. Nothing is validated or defaulted, so unset
 * fields stay null.
 */
package com.selvimex.domain.branding;

public class MZBrandCommon {
	/**
	 * Public access lets subclasses such as MZAboutBrandProperties and
	 * MZFloatingMenuBrandProperties, and any other caller, read or assign these fields without
	 * going through the accessors.
	 */
	public
	String viewBgColor;

	public
	String fontName;

	public
	String btnCaptionFontSize;
	public
	String groupSectionLabelColor;
	public
	String fontSize;

	/**
	 * Holds a flag as text rather than a boolean, so any string, including null, is accepted, and
	 * callers decide how to interpret it.
	 */
	public
	String isSingleQuestion;

	public
	String navBarTitle;

	public
	String navBarRightBtnCaption;

	public
	String navBarBackBtnCaption;

	public
	String navBarRightBtnImg;

	/**
	 * The four toolbar image fields are independent: setting one never affects the others, and an
	 * image that is never set simply stays null.
	 */
	public
	String tbarbtn1ImageName;

	public
	String tbarbtn2ImageName;

	public
	String tbarbtn3ImageName;

	public
	String tbarbtn4ImageName;
	public
	String navBarColor;
	public
	String fontColor;
	public
	String navBarTitleColor;
	public
	String txtBoxBgColor;
	public
	String navBackBtnImg;
	public
	String navRightBtnBgColor;
	public
	String tabItemSelectionColor;
	public
	String ctrlFocusColor;

	/**
	 * Because the value is a String rather than a boolean, the bean naming pattern gives
	 * getIsSingleQuestion here, not an is-prefixed getter.
	 */
	public String getIsSingleQuestion() {
		return isSingleQuestion;
	}

	public void setIsSingleQuestion(String isSingleQuestion) {
		this.isSingleQuestion = isSingleQuestion;
	}

	public String getNavBarColor() {
		return navBarColor;
	}

	public void setNavBarColor(String navBarColor) {
		this.navBarColor = navBarColor;
	}

	public String getNavBackBtnImg() {
		return navBackBtnImg;
	}

	public void setNavBackBtnImg(String navBackBtnImg) {
		this.navBackBtnImg = navBackBtnImg;
	}

	public String getNavRightBtnBgColor() {
		return navRightBtnBgColor;
	}

	public void setNavRightBtnBgColor(String navRightBtnBgColor) {
		this.navRightBtnBgColor = navRightBtnBgColor;
	}

	public String getNavBarTitleColor() {
		return navBarTitleColor;
	}

	public void setNavBarTitleColor(String navBarTitleColor) {
		this.navBarTitleColor = navBarTitleColor;
	}

	public String getTabItemSelectionColor() {
		return tabItemSelectionColor;
	}

	public void setTabItemSelectionColor(String tabItemSelectionColor) {
		this.tabItemSelectionColor = tabItemSelectionColor;
	}

	public String getTxtBoxBgColor() {
		return txtBoxBgColor;
	}

	public void setTxtBoxBgColor(String txtBoxBgColor) {
		this.txtBoxBgColor = txtBoxBgColor;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getViewBgColor() {
		return viewBgColor;
	}

	public void setViewBgColor(String viewBgColor) {
		this.viewBgColor = viewBgColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getCtrlFocusColor() {
		return ctrlFocusColor;
	}

	public void setCtrlFocusColor(String ctrlFocusColor) {
		this.ctrlFocusColor = ctrlFocusColor;
	}

	/**
	 * fontSize and btnCaptionFontSize are separate settings, so changing the general size leaves
	 * the button caption size as it was.
	 */
	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getBtnCaptionFontSize() {
		return btnCaptionFontSize;
	}

	public void setBtnCaptionFontSize(String btnCaptionFontSize) {
		this.btnCaptionFontSize = btnCaptionFontSize;
	}

	public String getTbarbtn1ImageName() {
		return tbarbtn1ImageName;
	}

	public void setTbarbtn1ImageName(String tbarbtn1ImageName) {
		this.tbarbtn1ImageName = tbarbtn1ImageName;
	}

	public String getTbarbtn2ImageName() {
		return tbarbtn2ImageName;
	}

	public void setTbarbtn2ImageName(String tbarbtn2ImageName) {
		this.tbarbtn2ImageName = tbarbtn2ImageName;
	}

	public String getTbarbtn3ImageName() {
		return tbarbtn3ImageName;
	}

	public void setTbarbtn3ImageName(String tbarbtn3ImageName) {
		this.tbarbtn3ImageName = tbarbtn3ImageName;
	}

	public String getTbarbtn4ImageName() {
		return tbarbtn4ImageName;
	}

	public void setTbarbtn4ImageName(String tbarbtn4ImageName) {
		this.tbarbtn4ImageName = tbarbtn4ImageName;
	}

	public String getNavBarTitle() {
		return navBarTitle;
	}

	public void setNavBarTitle(String navBarTitle) {
		this.navBarTitle = navBarTitle;
	}

	public String getNavBarRightBtnCaption() {
		return navBarRightBtnCaption;
	}

	public void setNavBarRightBtnCaption(String navBarRightBtnCaption) {
		this.navBarRightBtnCaption = navBarRightBtnCaption;
	}

	public String getNavBarBackBtnCaption() {
		return navBarBackBtnCaption;
	}

	public void setNavBarBackBtnCaption(String navBarBackBtnCaption) {
		this.navBarBackBtnCaption = navBarBackBtnCaption;
	}

	public String getNavBarRightBtnImg() {
		return navBarRightBtnImg;
	}

	public void setNavBarRightBtnImg(String navBarRightBtnImg) {
		this.navBarRightBtnImg = navBarRightBtnImg;
	}

	public String getGroupSectionLabelColor() {
		return groupSectionLabelColor;
	}

	public void setGroupSectionLabelColor(String groupSectionLabelColor) {
		this.groupSectionLabelColor = groupSectionLabelColor;
	}

}
