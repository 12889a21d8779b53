/*
 * Declares a default label and a locale code with no constructor or accessors.
 */
package com.selvimex.productinformation.common;

public class ProductPanelOptionItem {
	
	private String defaultLabel;
	private String localeCode;
}
