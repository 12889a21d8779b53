/*
 * Stores string branding settings on top of MZBrandCommon: a label font colour and size, then an
 * icon name and an icon colour for each of five entries named Eula, PrivacyPolicy, Help, About and
 * ContactUs. Every value is a public field behind a pass-through getter and setter with no checks,
 * so unset values stay null. The name and colour fields are independent, so an entry can have a
 * name without a colour or the reverse.
 */
package com.selvimex.domain.branding;

public class MZProfileListBrandProperties extends MZBrandCommon {
	public String labelFontColor;
	public String labelFontSize;

	public void setLabelFontColor(String labelFontColor) {
		this.labelFontColor = labelFontColor;
	}

	public String getLabelFontColor() {
		return labelFontColor;
	}

	public String getLabelFontSize() {
		return labelFontSize;
	}

	public void setLabelFontSize(String labelFontSize) {
		this.labelFontSize = labelFontSize;
	}

	/**
	 * The fields from here on start with a capital letter while their accessors use the usual getX
	 * and setX form, so code that reads a field directly or by reflection must use the capitalized
	 * spelling.
	 */
	public String FontImgNameEula;

	public String getFontImgNameEula() {
		return FontImgNameEula;
	}

	/**
	 * The setters in this block take a parameter named value and store it unchanged, null
	 * included.
	 */
	public void setFontImgNameEula(String value) {
		this.FontImgNameEula = value;
	}

	public String FontImgNamePrivacyPolicy;

	public String getFontImgNamePrivacyPolicy() {
		return FontImgNamePrivacyPolicy;
	}

	public void setFontImgNamePrivacyPolicy(String value) {
		this.FontImgNamePrivacyPolicy = value;
	}

	public String FontImgNameHelp;

	public String getFontImgNameHelp() {
		return FontImgNameHelp;
	}

	public void setFontImgNameHelp(String value) {
		this.FontImgNameHelp = value;
	}

	public String FontImgNameAbout;

	public String getFontImgNameAbout() {
		return FontImgNameAbout;
	}

	public void setFontImgNameAbout(String value) {
		this.FontImgNameAbout = value;
	}

	public String FontImgNameContactUs;

	public String getFontImgNameContactUs() {
		return FontImgNameContactUs;
	}

	public void setFontImgNameContactUs(String value) {
		this.FontImgNameContactUs = value;
	}

	/**
	 * The colour fields match the name fields one to one, so adding a sixth entry means a new name
	 * field, a new colour field and an accessor pair for each.
	 */
	public String FontImgColorEula;

	public String getFontImgColorEula() {
		return FontImgColorEula;
	}

	public void setFontImgColorEula(String value) {
		this.FontImgColorEula = value;
	}

	public String FontImgColorPrivacyPolicy;

	public String getFontImgColorPrivacyPolicy() {
		return FontImgColorPrivacyPolicy;
	}

	public void setFontImgColorPrivacyPolicy(String value) {
		this.FontImgColorPrivacyPolicy = value;
	}

	public String FontImgColorHelp;

	public String getFontImgColorHelp() {
		return FontImgColorHelp;
	}

	public void setFontImgColorHelp(String value) {
		this.FontImgColorHelp = value;
	}

	public String FontImgColorAbout;

	public String getFontImgColorAbout() {
		return FontImgColorAbout;
	}

	public void setFontImgColorAbout(String value) {
		this.FontImgColorAbout = value;
	}

	public String FontImgColorContactUs;

	public String getFontImgColorContactUs() {
		return FontImgColorContactUs;
	}

	public void setFontImgColorContactUs(String value) {
		this.FontImgColorContactUs = value;
	}
}
