/*
 * Holds four string branding settings on top of MZBrandCommon: a font colour and font size for
 * labels and for values. Each is a public field behind a plain getter and setter with no checks,
 * so unset values read as null.
 */
package com.selvimex.domain.branding;

public class MZUserProfileBrandProperties extends MZBrandCommon {

	public String labelFontColor;
	public String labelFontSize;
	public String valueFontColor;
	public String valueFontSize;

	public String getValueFontColor() {
		return valueFontColor;
	}

	public String getValueFontSize() {
		return valueFontSize;
	}

	public void setValueFontColor(String valueFontColor) {
		this.valueFontColor = valueFontColor;
	}

	public void setValueFontSize(String valueFontSize) {
		this.valueFontSize = valueFontSize;
	}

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
}
