/*
 * Holds a page-edit key and three global mode flags, each false at class load.
 */
package com.selvimex.partinformation.common;

public class PartInfoConstants {
	
	public static final String PAGE_EDIT = "Edit_page_Number";
	public static boolean IS_NEW_MODE = false;
	public static boolean IS_EDIT_MODE = false;
	public static boolean IS_IN_COPYMODE = false;

}
