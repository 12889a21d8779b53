/*
 * Constants shared by the registration screens: bundle keys; date, duration and usage keys; policy
 * and entity keys; signature types; asset paths; English group labels; and integer indexes of
 * summary-page fragments. As interface fields, all of them are implicitly public, static and
 * final, and any class implementing the interface can use them unqualified.
 */
package com.selvimex.registration.common;

public interface RegConstants
{
	/**
	 * Bundle lookups compare keys exactly, so changing a value breaks any sender or receiver that
	 * uses the literal string instead of the constant.
	 */
	String REG_ID_BUNDLE_KEY = "Id";
	String REG_COMMENT_DESC_BUNDLE_KEY = "commentDesc";
	String REG_COMMENT_DATE_BUNDLE_KEY = "commentDate";
	String REG_VIEW_COMMENT_TYPE_EXTERNAL = "External";
	String REG_VIEW_COMMENT_TYPE_INTERNAL = "Internal";
	String REG_RELATED_BUNDLE_KEY = "regRelBundle";
	String REG_VIEW_BUNDLE_KEY = "regViewBundle";
	String PAGE_EDIT = "Edit_page_Number";
	String REG_VIEW_FORM_KEY = "registration_form";
	String REG_VIEW_PRODUCT_NUMBER_KEY ="productNumber";
	/**
	 * An int constant; unlike the string keys around it, it is a number rather than a bundle key.
	 */
	int REG_VIEW_PROGRESS_BAR_RANGE = 50;
	String START_DATE_KEY ="startdate";
	String END_DATE_KEY ="enddate";
	String DURATION_KEY ="duration";
	String UOM_KEY ="uom";
	String DURATION_UOM_KEY ="durationUOM";
	String USAGE_FROM_KEY ="usagefrom";
	String USAGE_TO_KEY ="usageto";
	String ADD ="add";
	String STATUS_KEY ="status";
	String ACTION ="action";
	String TTF_FONTS_FILE_PATH = "fonts/ccmize.ttf";
	/**
	 * Names a class by its fully qualified name as a plain string, so a rename of that class does
	 * not update this value.
	 */
	String DOMAIN_BRAND_PROPERTIES_PATH = "com.selvimex.domain.branding.MZRegistrationBrandProperties";

	/**
	 * The two signature type values differ only in their Customer or Dealer prefix.
	 */
	String SIGN_TYPE_CUSTOMER ="CustomerSignature";
	String SIGN_TYPE_DEALER ="DealerSignature";
	String BUNDLE_KEY_EMAIL = "email";
	String BUNDLE_KEY_CONTACT = "contact";
	String BUNDLE_KEY_SERVICE_URL = "service_url";
	String BUNDLE_IS_CUSTOMER_CONTACT = "IS_CUSTOMER_CONTACT";
	String CATALOG_PREFERREDCONTACTMETHOD ="PreferredContactMethod";

	// policy details
	String POLICY_ID_KEY ="policyId";
	/**
	 * The policy and entity values are the exact key strings used for these details, and they are
	 * case-sensitive; for example, coveragetype is all lower case.
	 */
	String POLICY_NUMBER_KEY ="policyNum";
	String POLICY_NAME_KEY ="policyName";
	String POLICY_COVERAGE_NUMBER_KEY ="coverageNum";
	String POLICY_COVERAGE_NAME_KEY ="coverageName";
	String POLICY_COVERAGE_TYPE_KEY ="coveragetype";
	String POLICY_TYPE_KEY ="policyType";
	String ENTITY_NO_KEY ="entityNo";
	String ENTITY_TYPE_KEY ="entityType";


	/**
	 * Group labels
	 */
	String PRODUCT_INFORMATION_LABLE = "Product Information";
	/**
	 * These labels are display text in English and are distinct from the lower_snake group keys in
	 * RegistrationConstants.
	 */
	String ADDITIONAL_INFORMATION_LABLE = "Additional Information";
	String REGISTRATION_INFORMATION_LABLE = "Registration Information";
	String PURCHASE_LOCATION_CONTACT_LABLE = "Purchase Location Contact";
	String COMMENTS_LABLE = "Comments";
	String ATTACHMENTS_LABLE = "Attachments";
	String CUSTOMER_LABLE = "Customer";
	String REGISTRATION_LABLE = "Registration";
	String RELATED_LABLE = "RELATED";
	String WARRANTY_LABLE = "WARANTY";

	/**
	 * Summary page fragement index
	 */
	int DEFAULT_SUMMERY_FRAGMENT = 0;
	/**
	 * The fragment indexes run consecutively from 0 (the default summary) to 12 (signatures), and
	 * each value is distinct, so they can serve as switch cases or as positions.
	 */
	int PRODUCT_INFORMATION = 1;
	int REGISTRATION_INFORMATION = 2;
	int ADDITIONAL_INFORMATION = 3;
	int PURCHASE_LOCATION_CONTACT = 4;
	int COMMENTS = 5;
	int ATTACHMENTS = 6;
	int CUSTOMER_INFORMATION = 7;
	int WARANTY_INFORMATION = 8;
	int RELATED = 9;
	int WARANTY_DESCRIPTION = 10;
	int ENTITY_ACTIVITY_SCREEN_NO = 11;
	int SIGNATURES = 12;
}
