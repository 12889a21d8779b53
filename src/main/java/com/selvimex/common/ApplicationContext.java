/*
 * Process-wide static values shared across screens: locale label, message and catalog maps, a form
 * category defaulting to "PDI", UI colours, the current fragment name, and launch and selection
 * flags.
 */
package com.selvimex.common;

import java.util.Map;

public class ApplicationContext
 {
	public static Map<String, String> localeLabelsMap;
	public static Map<String, String> localeMessagesMap;
	public static Map<String, String> catalogsMap;

	public static String formCategory = "PDI";
	public static boolean isTabSelected = true;

	public static boolean isFirstLaunch;
     public static boolean isAppDataCachingFirstTime = false;
	public static boolean IsSmartBlockSelected = false;
     public static int mButtonColor;
     public static int mAppColor;
     public static String mFragmentName = "";
}
