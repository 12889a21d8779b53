/*
 * Holds twelve string branding settings on top of MZBrandCommon: sizes and colours for an info
 * header, a page number, labels and label values, plus two arrow image names that share one colour
 * and one size. Each is a public field behind a pass-through getter and setter, with no parsing or
 * checks, so unset values read as null.
 */
package com.selvimex.domain.branding;

public class MZServicePlanBrandProperties extends MZBrandCommon {
	public String infoHeaderTextSize;
	public String infoHeaderTextColor;

	public String pageNoTextSize;
	public String pageNoTextColor;

	public String leftArrowFontImg;
	public String rightArrowFontImg;
	/**
	 * Left and right arrows share this single colour and size; there is no separate field for each
	 * arrow.
	 */
	public String arrowFontImgColor;
	public String arrowFontImgSize;

	/**
	 * These four fields start with a capital letter while their accessors use names such as
	 * getLabelTextColor, so direct field access must use the capitalized names.
	 */
	public String LabelTextColor;
	public String LabelValueTextColor;
	public String LabelTextSize;
	public String LabelValueTextSize;

	public String getInfoHeaderTextSize() {
		return infoHeaderTextSize;
	}

	public void setInfoHeaderTextSize(String infoHeaderTextSize) {
		this.infoHeaderTextSize = infoHeaderTextSize;
	}

	public String getInfoHeaderTextColor() {
		return infoHeaderTextColor;
	}

	public void setInfoHeaderTextColor(String infoHeaderTextColor) {
		this.infoHeaderTextColor = infoHeaderTextColor;
	}

	public String getPageNoTextSize() {
		return pageNoTextSize;
	}

	public void setPageNoTextSize(String pageNoTextSize) {
		this.pageNoTextSize = pageNoTextSize;
	}

	public String getPageNoTextColor() {
		return pageNoTextColor;
	}

	public void setPageNoTextColor(String pageNoTextColor) {
		this.pageNoTextColor = pageNoTextColor;
	}

	public String getLeftArrowFontImg() {
		return leftArrowFontImg;
	}

	public void setLeftArrowFontImg(String leftArrowFontImg) {
		this.leftArrowFontImg = leftArrowFontImg;
	}

	public String getRightArrowFontImg() {
		return rightArrowFontImg;
	}

	public void setRightArrowFontImg(String rightArrowFontImg) {
		this.rightArrowFontImg = rightArrowFontImg;
	}

	public String getArrowFontImgColor() {
		return arrowFontImgColor;
	}

	public void setArrowFontImgColor(String arrowFontImgColor) {
		this.arrowFontImgColor = arrowFontImgColor;
	}

	public String getArrowFontImgSize() {
		return arrowFontImgSize;
	}

	public void setArrowFontImgSize(String arrowFontImgSize) {
		this.arrowFontImgSize = arrowFontImgSize;
	}

	public String getLabelTextColor() {
		return LabelTextColor;
	}

	/**
	 * The setters for the capitalized fields take a parameter named value and store it unchanged.
	 */
	public void setLabelTextColor(String value) {
		this.LabelTextColor = value;
	}

	public String getLabelValueTextColor() {
		return LabelValueTextColor;
	}

	public void setLabelValueTextColor(String value) {
		this.LabelValueTextColor = value;
	}

	public String getLabelTextSize() {
		return LabelTextSize;
	}

	public void setLabelTextSize(String value) {
		this.LabelTextSize = value;
	}

	public String getLabelValueTextSize() {
		return LabelValueTextSize;
	}

	public void setLabelValueTextSize(String value) {
		this.LabelValueTextSize = value;
	}
}
