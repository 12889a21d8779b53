package com.selvimex.productinformation.common;

/**
 * Mutable static flags shared across the whole process; values persist between screens until code
 * resets them, and all start false.
 */
public class ProductInfoConstatns {

	public static boolean IS_FROM_GLOBAL_SEARCH = false;
	public static boolean IS_IT_TRANSFERRED = false;

	public static boolean IS_IT_NEW_FORM = false;
	public static boolean IS_IN_EDIT_MODE = false;
	public static boolean IS_COMMENT_SAVED = false;
	public static boolean IS_IT_NEW_FORM_RELATED_NEW_FORM = false;

	/**
	 * The three related flags mark new entry, editing a clicked list item, and viewing a clicked
	 * list item.
	 */
	public static boolean IS_RELATED_EDIT_NEW_MODE = false; // while new entry
															// data
	public static boolean IS_RELATED_EDIT_EDIT_MODE = false; // while click on
															// list item -> edit
															// item
	public static boolean IS_RELATED_VIEW_MODE = false; // while click on list
														// item
	

}
