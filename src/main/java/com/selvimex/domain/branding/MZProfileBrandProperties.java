/*
 * Holds eleven string branding settings on top of MZBrandCommon: icon names, button background and
 * caption colours, and label and value colours, font sizes and a label font style. Each is a
 * public field with a matching pass-through getter and setter, so accessing the field directly and
 * calling the accessors are interchangeable. No value is validated, parsed or defaulted, and an
 * unset one reads as null.
 */
package com.selvimex.domain.branding;

public class MZProfileBrandProperties extends MZBrandCommon {
	public String changePwdIconName;
	public String changePwdBtnBgColor;
	public String changePwdBtnCaptionColor;

	/**
	 * The save button colours are separate fields from the change-password button colours above;
	 * setting one pair does not change the other.
	 */
	public String saveBtnBgColor;
	public String saveBtnCaptionColor;

	public String editIconName;

	public String profileLblColor;
	public String profileValueColor;
	public String profileValueFontSize;

	/**
	 * Only labels have a font style setting; values have a colour and a size but no style field.
	 */
	public String profileLblFontSize;
	public String profileLblFontStyle;

	public String getSaveBtnBgColor() {
		return saveBtnBgColor;
	}

	public void setSaveBtnBgColor(String saveBtnBgColor) {
		this.saveBtnBgColor = saveBtnBgColor;
	}

	public String getSaveBtnCaptionColor() {
		return saveBtnCaptionColor;
	}

	public void setSaveBtnCaptionColor(String saveBtnCaptionColor) {
		this.saveBtnCaptionColor = saveBtnCaptionColor;
	}

	public String getProfileValueFontSize() {
		return profileValueFontSize;
	}

	public void setProfileValueFontSize(String profileValueFontSize) {
		this.profileValueFontSize = profileValueFontSize;
	}

	public String getChangePwdIconName() {
		return changePwdIconName;
	}

	public void setChangePwdIconName(String changePwdIconName) {
		this.changePwdIconName = changePwdIconName;
	}

	public String getChangePwdBtnBgColor() {
		return changePwdBtnBgColor;
	}

	public void setChangePwdBtnBgColor(String changePwdBtnBgColor) {
		this.changePwdBtnBgColor = changePwdBtnBgColor;
	}

	public String getChangePwdBtnCaptionColor() {
		return changePwdBtnCaptionColor;
	}

	public void setChangePwdBtnCaptionColor(String changePwdBtnCaptionColor) {
		this.changePwdBtnCaptionColor = changePwdBtnCaptionColor;
	}

	public String getEditIconName() {
		return editIconName;
	}

	public void setEditIconName(String editIconName) {
		this.editIconName = editIconName;
	}

	public String getProfileLblColor() {
		return profileLblColor;
	}

	public void setProfileLblColor(String profileLblColor) {
		this.profileLblColor = profileLblColor;
	}

	public String getProfileValueColor() {
		return profileValueColor;
	}

	public void setProfileValueColor(String profileValueColor) {
		this.profileValueColor = profileValueColor;
	}

	/**
	 * Font sizes are strings, and the class does no numeric conversion, so a malformed size passes
	 * through unchanged.
	 */
	public String getProfileLblFontSize() {
		return profileLblFontSize;
	}

	public void setProfileLblFontSize(String profileLblFontSize) {
		this.profileLblFontSize = profileLblFontSize;
	}

	public String getProfileLblFontStyle() {
		return profileLblFontStyle;
	}

	public void setProfileLblFontStyle(String profileLblFontStyle) {
		this.profileLblFontStyle = profileLblFontStyle;
	}

}
