/*
 * Adds forget-password icon and label styling to what it inherits from MZBrandCommon, each as a
 * String stored unchanged.
 */
package com.selvimex.domain.branding;

public class MZForgetPasswordProperties extends MZBrandCommon {

	private String forgetPasswordIcon;
	/**
	 * Colour and font size are Strings, so no format or unit is checked here.
	 */
	private String labelColor;
	private String labelFontSize;

	public String getForgetPasswordIcon() {
		return forgetPasswordIcon;
	}

	public void setForgetPasswordIcon(String forgetPasswordIcon) {
		this.forgetPasswordIcon = forgetPasswordIcon;
	}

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
}
