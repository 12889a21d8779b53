/*
 * Holds the server's base addresses and the relative endpoint paths, each starting with "/", that
 * the web layer uses.
 */
package com.selvimex.pdi.web;

public class PDIServices {
	
	public static final String PRODUCTION_URL = "";
	public static final String STAGING_URL = "";
	public static final String TEST_URL = "http://cctest.example";
	public static final String DEVELOPMENT_URL = "";
	
	/**
	 * Not final, unlike the constants above, so it can be reassigned at runtime.
	 */
	public static String BASE_DEV_URL = "https://cctest.example";

	public static String LOGIN_URL = "/signin";
	public static String SAVED_SEARCH_URL = "/generic/entity/templatesByEntity?entityType=InspectionForm";
	/**
	 * Ends with an empty "id=", so an id must be appended.
	 */
	public static String SAVED_SEARCH_LIST_CLICK = "/generic/entity/template?id=";
	public static String HOME_LIST_URL = "/generic/searchResults?pageIndex=0&pageSize=10";
	public static String ITEM_DETAILS_URL = "/inspectionForm?id=";
	public static String SAVE_FORM_DEFINITION_URL = "/inspectionForm";
	/**
	 * Carries fixed query values in the path itself.
	 */
	public static String GET_FORM_DEFINITIONS_URL = "/form/instance/link/retrieve?id=170&t=1410225837489";
	/**
	 * Ends at the parameter name without "=", so the caller must supply "=" and the index.
	 */
	public static String GET_PDIS_BASED_ON_DEALER_URL = "/form/instance/search?pageIndex";
}
