/*
 * Holds one labelled value for a product panel card: a default label text, a locale code for the
 * label and the value, plus a method code and clickable flag set after construction.
 */
package com.selvimex.productinformation.common;

public class ProductPanelCardItem {
	
	private String defaultNameTxt;
	private String nameLocaleCode;
	private String value;
	/**
	 * Stays null until setMethodCode is called; the constructor also leaves isClickable at false.
	 */
	private String methodCode=null;
	private boolean isClickable;	
	
	public ProductPanelCardItem(String defaultNameTxt,String nameLocaleCode,String value){
		this.defaultNameTxt = defaultNameTxt;
		this.nameLocaleCode = nameLocaleCode;
		this.value = value;
	}
	public String getDefaultNameTxt() {
		return defaultNameTxt;
	}
	public String getMethodCode() {
		return methodCode;
	}
	public void setMethodCode(String methodCode) {
		this.methodCode = methodCode;
	}
	public boolean isClickable() {
		return isClickable;
	}
	public void setClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}
	public void setDefaultNameTxt(String defaultNameTxt) {
		this.defaultNameTxt = defaultNameTxt;
	}

	public String getNameLocaleCode() {
		return nameLocaleCode;
	}

	public void setNameLocaleCode(String nameLocaleCode) {
		this.nameLocaleCode = nameLocaleCode;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
}
