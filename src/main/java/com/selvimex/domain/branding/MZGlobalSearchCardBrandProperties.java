/*
 * Holds the styling values for a search result card as plain strings, on top of what MZBrandCommon
 * carries. Each getter returns its field and each setter replaces it, with no parsing, defaults or
 * checks. This class gives no field a starting value.
 */
package com.selvimex.domain.branding;

public class MZGlobalSearchCardBrandProperties extends MZBrandCommon{
	/**
	 * The fields are public as well as having accessors, so callers may write them directly; the
	 * setters add no logic that such a write would skip.
	 */
	public String productNoTextColor;
	public String productNoTextSize;
	public String productModelTextSize;
	public String productModelTextColor;
	public String productModelValueTextSize;
	public String productModelValueTextColor;
	public String fontImgColor;
	public String fontImgSize;
	/**
	 * Unlike the product settings, only a size is kept for the customer name, with no matching
	 * color field.
	 */
	public String customerNameTextSize;
	
	public String getProductNoTextColor() {
		return productNoTextColor;
	}
	public void setProductNoTextColor(String productNoTextColor) {
		this.productNoTextColor = productNoTextColor;
	}
	public String getProductNoTextSize() {
		return productNoTextSize;
	}
	public void setProductNoTextSize(String productNoTextSize) {
		this.productNoTextSize = productNoTextSize;
	}
	public String getProductModelTextSize() {
		return productModelTextSize;
	}
	public void setProductModelTextSize(String productModelTextSize) {
		this.productModelTextSize = productModelTextSize;
	}
	public String getProductModelTextColor() {
		return productModelTextColor;
	}
	public void setProductModelTextColor(String productModelTextColor) {
		this.productModelTextColor = productModelTextColor;
	}
	public String getProductModelValueTextSize() {
		return productModelValueTextSize;
	}
	public void setProductModelValueTextSize(String productModelValueTextSize) {
		this.productModelValueTextSize = productModelValueTextSize;
	}
	public String getProductModelValueTextColor() {
		return productModelValueTextColor;
	}
	public void setProductModelValueTextColor(String productModelValueTextColor) {
		this.productModelValueTextColor = productModelValueTextColor;
	}
	public String getFontImgColor() {
		return fontImgColor;
	}
	public void setFontImgColor(String fontImgColor) {
		this.fontImgColor = fontImgColor;
	}
	public String getFontImgSize() {
		return fontImgSize;
	}
	public void setFontImgSize(String fontImgSize) {
		this.fontImgSize = fontImgSize;
	}

	/**
	 * Any string is stored and returned as given; a size such as "14" is not turned into a number
	 * here.
	 */
	public String getCustomerNameTextSize() {
		return customerNameTextSize;
	}

	public void setCustomerNameTextSize(String customerNameTextSize) {
		this.customerNameTextSize = customerNameTextSize;
	}
}
