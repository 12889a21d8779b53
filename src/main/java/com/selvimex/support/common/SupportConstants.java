/*
 * Holds the string keys, codes, display titles and integer positions that other code compares
 * against, plus a few mutable static flags that carry screen state between callers. Nearly every
 * member is a public static final constant with a literal or constant-expression initializer, so
 * the Java compiler copies its value into each class that reads it, and every user must be
 * recompiled after a value changes. Many constants share one value under different names, and a
 * few are built from others, such as the regex patterns formed from the parts and other-charges
 * key prefixes. The seven non-final booleans are the only state, and each keeps its last assigned
 * value for as long as the class stays loaded.
 */
package com.selvimex.support.common;

/**
 * Every member is static, so callers reach the values through the class name; nothing here needs
 * an instance or any setup call before use.
 */
public class SupportConstants {

	public static final String SUPPORT_ID = "id";
	public static final String SUPPORT = "Support";

	/**
	 * Holds the same text as SUPPORT_GRP_TITLE_SERVICE, so a case-sensitive equals between the two
	 * is true even though they sit in different groups.
	 */
	public static final String SUPPORT_SERVICE_FIELD = "SERVICE";

	public static final String SUPPORT_TYPE = "SUPPORT_TYPE";
	/**
	 * These flags are plain static fields shared by every caller in the process and start out
	 * false. Nothing in this class ever resets them, so whichever code sets one must also clear
	 * it, or the next screen reads the stale mode. They have no volatile or locking, so code that
	 * touches them from more than one thread must synchronize on its own.
	 */
	public static boolean IS_IN_EDIT_MODE = false;
	public static boolean IS_IN_NEW_MODE = false;
	public static boolean IS_IN_COPY_MODE = false;
	public static boolean IS_DAILOUGE_ALREADY_SHOWN = false;

	public static final String SUPPORT_PRODUCT_SERIAL_NUMBER = "SUPPORT_PRODUCT_SERIAL_NUMBER";

	/**
	 * The requester spelling here ("REQUESTER") differs from SPRT_FIELD_REQUESTOR and
	 * SUPPORT_GRP_TITLE_REQUESTOR ("REQUESTOR"). A string equals between the two spellings is
	 * false, so pick the constant whose value matches the data being compared.
	 */
	public static final String SUPPORT_REQUESTER_FIELD = "REQUESTER";
	public static final String SUPPORT_CUSTOMER_FIELD = "CUST";
	public static final String SUPPORT_REQUEST_FIELD = "REQUEST";
	public static final String SUPPORT_PRODUCTION_FIELD = "PRD";
	/**
	 * The two smart panel types are distinct ints, but the values 1 and 2 also appear in other int
	 * sets below, such as PARTS_SUPPORT and SUPPORT_ADDITIONAL_INFO. The compiler will not stop
	 * one set being passed where another is expected.
	 */
	public static final int SUPPORT_SMARTPANEL_SUPPORT_TYPE = 1;
	public static final int SUPPORT_SMARTPANEL_SUPPORT_TYPE_HELP = 2;

	/**
	 * Group titles are mostly upper case, but "Incident" and "Expenses" are mixed case, so a
	 * case-sensitive comparison against an all-caps title will not match those two.
	 */
	public static final String SUPPORT_GRP_TITLE_PARTS = "PARTS";
	public static final String SUPPORT_GRP_TITLE_REQUESTOR = "REQUESTOR";
	public static final String SUPPORT_GRP_TITLE_DEALER = "DEALER";
	public static final String SUPPORT_GRP_TITLE_CUSTOMER = "CUSTOMER";
	public static final String SUPPORT_GRP_TITLE_PRODUCT = "PRODUCT";
	public static final String SUPPORT_GRP_TITLE_REQUEST = "REQUEST";
	public static final String SUPPORT_GRP_TITLE_INCIDENT = "Incident";
	public static final String SUPPORT_GRP_TITLE_ATTACHMENTS = "ATTACHMENTS";
	public static final String SUPPORT_GRP_TITLE_RESOLUTION = "RESOLUTION";
	public static final String SUPPORT_GRP_TITLE_EXPENSES = "Expenses";
	public static final String SUPPORT_GRP_TITLE_SERVICE = "SERVICE";

	/**
	 * SPRT_FIELD_PRD and SUPPORT_PRODUCTION_FIELD hold the same text "PRD", and SPRT_FIELD_PRBLM's
	 * value is the prefix used by the PRBLM_ hotspot keys below.
	 */
	public static final String SPRT_FIELD_REQUESTOR = "REQUESTOR";
	public static final String SPRT_FIELD_PRD = "PRD";
	public static final String SPRT_FIELD_PRBLM = "PRBLM";

	/**
	 * Each hotspot value is a section prefix, an underscore and an element name. The prefixes
	 * CUST, PRD, PRBLM, REQUESTER and PARTS equal field or title constants above, while SRVC and
	 * EXPENSES do not equal SERVICE or Expenses. ACTVTI_tabACTVTI has no underscore after "tab",
	 * so splitting it on "_" yields two pieces where PARTS_tab_PARTS yields three.
	 */
	public static final String SPRT_HSPOT_PARTS = "PARTS_tab_PARTS";
	public static final String SPRT_HSPOT_ACTVTI = "ACTVTI_tabACTVTI";
	public static final String TRMBL_SPRT_HSPOT_ENTITY_ACTIVITY = "CASE_ACTVTY_tab_CASE_ACTVTY";

	/**
	 * Every REQUEST_ hotspot shares the prefix "REQUEST_", so a startsWith test on that prefix
	 * selects all six of these and none of the RESOLUTION_ or SRVC_ keys.
	 */
	public static final String SPRT_HSPOT_REQ_REQ_DTLS = "REQUEST_srRequestDetails";
	public static final String SPRT_HSPOT_REQ_REQSTR_DTLS = "REQUEST_srRequesterDetails";
	public static final String SPRT_HSPOT_REQ_SRVC_DTLS = "REQUEST_collapseServiceDetails";
	public static final String SPRT_HSPOT_REQ_CMTS = "REQUEST_srCommentInfo";
	public static final String SPRT_HSPOT_REQ_ADTNL_INFO = "REQUEST_srAdditionalInfo";
	public static final String SPRT_HSPOT_REQ_ATMTS = "REQUEST_srAttachmentDetails";

	/**
	 * The RESOLUTION_ keys form a set in the same way. Two of them carry the TRMBL_ name prefix,
	 * but their values follow the same pattern as the untagged ones.
	 */
	public static final String SPRT_HSPOT_RESN_RESN_INF = "RESOLUTION_srResolution";
	public static final String SPRT_HSPOT_RESN_ATMT_DTLS = "RESOLUTION_resolutionAttachmentDetails";
	public static final String TRMBL_SPRT_HSPOT_RESLN_EXPNS_SUMRY = "RESOLUTION_activityExpenseSummary";
	public static final String TRMBL_SPRT_HSPOT_RESLN_INF = "RESOLUTION_collapseResolutionInfo";
	public static final String TRMBL_SPRT_HSPOT_RESLN_TKT_DTLS = "RESOLUTION_collapseTicketInfo";
	
	/**
	 * The SRVC_ prefix does not equal SUPPORT_SERVICE_FIELD ("SERVICE"), so code that builds a
	 * hotspot key from the field constant would not produce these values.
	 */
	public static final String SPRT_HSPOT_SRVC_PRD_INF = "SRVC_collapseProductInfo";
	public static final String SPRT_HSPOT_SRVC_CMPLTS_DTLS = "SRVC_srComplaintDetails";
	public static final String SPRT_HSPOT_SRVC_PARTS_DTLS = "SRVC_causalPartDetails";
	public static final String SPRT_HSPOT_CUST = "CUST_tab_CUST";
	public static final String TRMBL_SPRT_HSPOT_PRD_INFO = "PRD_tab_PRD";
	public static final String TRMBL_SPRT_HSPOT_PRBLM_INF_SUMMERY = "PRBLM_collapseProblemInfo";
	public static final String TRMBL_SPRT_HSPOT_REQUESTOR = "REQUESTER_tab_REQUESTER";
	public static final String TRMBL_SPRT_HSPOT_EXPNS_PARTS_SUMMERY = "EXPENSES_collapsePartsInfo";
	public static final String TRMBL_SPRT_HSPOT_EXPNS_LABOR = "EXPENSES_collapseLaborsInfo";
	public static final String TRMBL_SPRT_HSPOT_EXPNS_OTHER = "EXPENSES_collapseOthersInfo";
	public static final String TRMBL_SPRT_HSPOT_PRBLM_ADDITIONAL_INF = "PRBLM_collapseAdditionalInfo";

	/**
	 * PAGE_EDIT and PAGE_NAME differ in case inside the text ("Edit_page_" against "Edit_Page_"),
	 * so the exact casing matters when they are used as lookup keys.
	 */
	public static final String PAGE_EDIT = "Edit_page_Number";
	public static final String PAGE_NAME = "Edit_Page_Name";
	public static final String SELECTED_POSITION = "SELECTED_POSITION";
	public static final String SMARTPANEL_SLIDING = "SMARTPANEL_SLIDING";
	public static final String ACTION = "action";

	public static final String ENTITY_NAME_REMEDY_SERVICE_BULLETIN_WEB_SERVICE_LOOKUP = "RemedyServiceBulletinWebServiceLookup";
	public static final String ENTITY_NAME_REMEDY_PRODUCT_CATALOG_SERVICE_LOOKUP = "RemedyProductCatalogWebServiceLookup";
	public static final String ENTITY_NAME_PRODUCT_CONFIG_PART_SERIAL = "ProductConfigPartSerial";
	public static final String ENTITY_NAME_REMEDY_PART_PRICE_SERVICE_BOM_WEB_SERVICE_LOOKUP = "RemedyPartPriceServiceBOMWebServiceLookup";

	/**
	 * These readable relation names run parallel to the short codes in the RELATION_TYPE_ group
	 * below; the two groups hold different text, so a value from one never equals a value from the
	 * other. ENTITY_RELATION_TYPE_SERVICE_ORDER has the same text as
	 * ENTITYSUBCATEGORY_SERVICEORDER.
	 */
	public static final String ENTITY_RELATION_TYPE_CREATE_CLAIM = "Claim";
	public static final String ENTITY_RELATION_TYPE_SERVICE_ORDER = "ServiceOrder";
	public static final String ENTITY_RELATION_TYPE_SERVICE_QUOTE = "ServiceQuote";

	/**
	 * The short relation codes share the leading "SRTO" text, so a startsWith("SRTO") test picks
	 * up all four, while equals is needed to tell them apart.
	 */
	public static final String RELATION_TYPE_CREATE_CLAIM = "SRTOCLM";
	public static final String RELATION_TYPE_PART_ORDER = "SRTOPO";
	public static final String RELATION_TYPE_PART_RETURN = "SRTOPR";
	public static final String RELATION_TYPE_SERVICE_ORDER = "SRTOSO";

	public static final String PART_LOOKUP_PRODUCT_CONFIG_PART = "ProductConfigPart";
	public static final String PART_LOOKUP_PART_COMPONENT_LOOKUP = "PartComponentLookup";
	public static final String PART_LOOKUP_BOM_PART = "BomPartSearch";
	/**
	 * "Service Tool" and "Service Part" are prefixes of the longer "... and Accesory" types, so a
	 * startsWith or contains test on the short type also matches the long one; only equals
	 * separates, for example, PART_TYPE_SERVICE_TOOL from PART_TYPE_SERVICE_TOOL_AND_ACCESORY.
	 * Spelling must match the values exactly as written.
	 */
	public static final String PART_TYPE_SERVICE_TOOL_AND_ACCESORY = "Service Tool and Accesory";
	public static final String PART_TYPE_SERVICE_PART_AND_ACCESORY = "Service Part and Accesory";
	public static final String PART_TYPE_SERVICE_TOOL = "Service Tool";
	public static final String PART_TYPE_SERVICE_PART = "Service Part";

	/**
	 * The six parent positions are the distinct values 0 through 5 with no gaps, so they fit a
	 * zero-based list of six groups in this order.
	 */
	public static final int PARENT_POSITION_PRODUCT = 0;
	public static final int PARENT_POSITION_REQUEST = 1;
	public static final int PARENT_POSITION_CUSTOMER = 2;
	public static final int PARENT_POSITION_REQUESTOR = 3;
	public static final int PARENT_POSITION_PARTS = 4;
	public static final int PARENT_POSITION_RESOLUTION = 5;

	/**
	 * The value "searchField" does not repeat the constant's name, so compare by the value and not
	 * by what the name suggests.
	 */
	public static final String REQUESTER_CONTACT_INVALID = "searchField";

	/**
	 * REQUESTER_EXTENSION_EXTENSION_EXTN01_VALUE and EXTENSION_EXTN01_VALUE further down hold the
	 * same text, so either one matches the same key.
	 */
	public static final String REQUESTER_EXTENSION_EXTENSION_EXTN01_VALUE = "requester_extension_extn01Value";
	public static final String REQUESTER_CONTACT_EXTENSION_EXTN02_CODE = "requester_contact_extension_extn02code";

	/**
	 * Child positions restart at 0 inside each parent group, so the same number (0 appears in five
	 * groups) names a row only together with its parent position.
	 */
	public static final int CHILD_POSITION_REQUESTOR_INFORMATION = 0;
	public static final int CHILD_POSITION_REQUESTOR_CONTACT = 1;

	public static final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
	public static final int CHILD_POSITION_ADDITIONAL_INFORMATION = 1;
	public static final int CHILD_POSITION_COMMENTS = 2;

	/**
	 * The request children are declared out of numeric order; by value the order is information 0,
	 * complaint 1, causal part 2, attachments 3.
	 */
	public static final int CHILD_POSITION_REQUEST_INFORMATION = 0;
	public static final int CHILD_POSITION_REQUEST_ATTACHMENTS = 3;
	public static final int CHILD_POSITION_REQUEST_CAUSAL_PART_NFO = 2;
	public static final int CHILD_POSITION_COMPLAINT_INFORMATION = 1;

	public static final int CHILD_POSITION_PARTS = 0;
	public static final int CHILD_POSITION_PARTS_COMMENTS = 1;

	public static final int CHILD_POSITION_RESOLUTION_INFORMATION = 0;
	public static final int CHILD_POSITION_RESOLUTION_ATTACHMENTS = 1;

	/**
	 * Group codes are the lower-case forms of several titles above, for example "request" against
	 * "REQUEST". equalsIgnoreCase matches such a pair, while equals does not.
	 */
	public static final String SUPPORT_GROPUP_CODE_FEEDBACK = "feedback";
	public static final String SUPPORT_GRP_CODE_CASE_ACTIVITY = "case_activity";
	public static final String SUPPORT_GRP_CODE_ENTITY_ACTIVITY = "entity_activity";
	public static final String SUPPORT_GRP_CODE_RESOLUTION = "resolution";
	public static final String SUPPORT_GRP_CODE_PROBLEM = "problem";
	public static final String SUPPORT_GRP_CODE_REQUEST = "request";
	public static final String SUPPORT_GRP_CODE_SERVICE = "service";
	public static final String SUPPORT_GRP_CODE_PRODUCT = "product";
	public static final String SUPPORT_GRP_CODE_EXPENSES = "expenses";
	public static final String SUPPORT_GRP_CODE_START_BROADCASTING = "start_broadcasting";

	public static final String SUPPORT_GRP_CODE_REQUESTOR = "requestor";
	public static final String SUPPORT_GRP_CODE_CUSTOMER = "customer";
	public static final String SUPPORT_GRP_CODE_PARTS = "parts";
	/**
	 * SUPPORT_CODE_SUMMERY lacks the GRP part of the neighbouring names, but its value is a
	 * lower-case code in the same style as the others.
	 */
	public static final String SUPPORT_CODE_SUMMERY = "summery";
	public static final String SUPPORT_GRP_CODE_RELATED = "related";

	public static final String SUPPORT_PART = "Part";
	public static final String SUPPORT_PRODUCT = "Product";
	public static final String SUPPORT_CAUSE = "Cause";
	public static final String SUPPORT_ANALYSIS = "Analysis";
	public static final String SUPPORT_INTERNAL = "Internal";
	public static final String SUPPORT_CORRECTIVE_ACTION = "CorrectiveAction";
	public static final String SUPPORT_FAILURE = "Failure";
	public static final String SUPPORT_OTHER = "Other";
	public static final String SUPPORT_SYMPTOM = "Symptom";
	public static final String SUPPORT_EXTERNAL = "External";
	public static final String SUPPORT_VIEW_BUNDLE = "supViewBundle";
	/**
	 * The two attachment-type values tell request attachments from resolution attachments; the key
	 * "typeOfAttachment" is a separate string from either value.
	 */
	public static final String SUPPORT_ATTACHMENT_TYPE = "typeOfAttachment";
	public static final String SUPPORT_ATTACHMENT_TYPE_SRREQUEST = "SRRequest";
	public static final String SUPPORT_ATTACHMENT_TYPE_SRRESOLUTION = "SRResolution";

	public static final String SUPPORT_COMMENT_DESC = "commentDesc";
	public static final String SUPPORT_COMMENT_BY = "commentBy";
	public static final String SUPPORT_COMMENT_DATE = "commentDate";

	/**
	 * The feedback values are single words, "Didnot" included, so any comparison must use that
	 * exact text rather than a spaced phrase.
	 */
	public static final String SUPPORT_FEEDBACK_RADIO_SP = "Completely";
	public static final String SUPPORT_FEEDBACK_RADIO_PSP = "Partially";
	public static final String SUPPORT_FEEDBACK_RADIO_DSP = "Didnot";

	public static final int SUPPORT_DEFAULT_PAGE = 0;
	/**
	 * The two database file names are plain relative names with no directory part.
	 */
	public static final String SUPPORT_GLOBAL_SEARCH_DBNAME = "support.db";
	public static final String SUPPORT_KNOWLEDGE_OBJECT_DBNAME = "knowledgeobject.db";

	public static final String SUPPORT_LOCATION_NO_SEARCH = "LocationNo";
	public static final String SUPPORT_DELETE = "Delete";

	public static final String ADDACCESSORIESLIST = "addAccessoriesList";
	public static final String ADD = "add";
	public static final String REMOVE = "remove";
	public static final String EDIT = "edit";

	public static final String SUPPORT_ACTION_PERFORMED_SAVED = "saved";
	public static final String SUPPORT_ACTION_PERFORMED_COPIED = "copied";
	public static final String SUPPORT_ACTION_PERFORMED_SUBMITTED = "submitted";
	public static final String SUPPORT_ACTION_PERFORMED_VIEWED = "viewed";
	public static final String SUPPORT_BACK_STACK = "backstack";
	/**
	 * The two literals are joined with no space, so the message reads "successfully,Please save"
	 * with no gap after the comma.
	 */
	public static final String SUPPORT_COPY_MSG = "Support Request details are copied successfully,"
			+ "Please save";
	public static final String EXTENSION_EXTN01_VALUE = "requester_extension_extn01Value";
	public static final String EXTENSION_EXTN06_CODE = "extension_extn06Code";
	/**
	 * These field keys are flattened paths with segments joined by underscores; a numeric segment
	 * such as the 0 in "serviceRequests_0_priority" sits where the regex patterns below allow any
	 * digits.
	 */
	public static final String SUPPORT_REQ_INFO_REQUESTOR_CODE_FIELD_KEY = "requester_code";
	public static final String SUPPORT_REQ_INFO_REQUESTOR_TYPE_FIELD_KEY = "requester_typeCode";
	public static final String SUPPORT_REQUEST_COMPLAINT_PRIORITY_FIELD_KEY = "serviceRequests_0_priority";
	/**
	 * This key has no index after "product", unlike SUPPORT_PROD_INFO_PRODUCT_0_SERIAL_FIELD_KEY
	 * ("serviceRequests_0_product_0_serialNumber"), so the two are different strings and are not
	 * interchangeable.
	 */
	public static final String SUPPORT_PROD_INFO_PRODUCT_SERIAL_FIELD_KEY = "serviceRequests_0_product_serialNumber";
	public static final String SUPPORT_PROD_INFO_USAGE_UOM_FIELD_KEY = "serviceRequests_0_usageUOM1";
	public static final String SUPPORT_PROD_INFO_USAGE_UOM_VALUE_FIELD_KEY = "serviceRequests_0_usageValue1";

	public static final String SUPPORT_REQUEST_COMPLAINT_CODE_DESC_FIELD_KEY = "serviceRequests_0_complaintDescription";
	public static final String SUPPORT_COMPLAINT_INFO_COMP_CODE_FIELD_KEY = "serviceRequests_0_complaintCode";
	public static final String SUPPORT_REQUEST_COMPLAINT_REQUEST_TYPE_FIELD_KEY = "serviceRequests_0_requestType";

	public static final String SUPPORT_REQUEST_CAUSE_DESC_FIELD_KEY = "serviceRequests_0_causeDescription";
	public static final String SUPPORT_REQUEST_RESN_FOR_REPAIR_DESC_FIELD_KEY = "serviceRequests_0_reasonRepairDescription";
	public static final String SUPPORT_REQUEST_CODE = "DWC";
	public static final String SUPPORT_REQUEST_NAME = "Support Request";
	/**
	 * The brand and model keys here equal the PRODUCT_0_ variants two lines below, and the
	 * category key equals SUPPORT_PROD_INFO_CATEGORY_0_VALUE_FIELD_KEY; each pair resolves to one
	 * field.
	 */
	public static final String SUPPORT_PROD_INFO_PRODUCT_BRAND_FIELD_KEY = "serviceRequests_0_product_0_brandCode";
	public static final String SUPPORT_PROD_INFO_PRODUCT_MODEL_FIELD_KEY = "serviceRequests_0_product_0_model";
	public static final String SUPPORT_PROD_INFO_PRODUCT_0_SERIAL_FIELD_KEY = "serviceRequests_0_product_0_serialNumber";
	public static final String SUPPORT_PROD_INFO_PRODUCT_0_BRAND_FIELD_KEY = "serviceRequests_0_product_0_brandCode";
	public static final String SUPPORT_PROD_INFO_PRODUCT_0_MODEL_FIELD_KEY = "serviceRequests_0_product_0_model";
	public static final String SUPPORT_PROD_INFO_CASUAL_PART_VALUE_FIELD_KEY = "serviceRequests_0_servicePartCode";
	public static final String SUPPORT_PROD_INFO_CATEGORY_VALUE_FIELD_KEY = "serviceRequests_0_product_0_categoryName";

	public static final String SUPPORT_PROD_INFO_CATEGORY_0_VALUE_FIELD_KEY = "serviceRequests_0_product_0_categoryName";

	/**
	 * Unlike SUPPORT_CUST_INFO_CUST_0_BECODE_FIELD_KEY, this key has no "_0" after "product", so
	 * the two name different fields.
	 */
	public static final String SUPPORT_CUST_INFO_CUST_BECODE_FIELD_KEY = "serviceRequests_0_product_customerBECode";

	public static final String SUPPORT_CUST_INFO_CUST_0_BECODE_FIELD_KEY = "serviceRequests_0_product_0_customerBECode";
	public static final String SUPPORT_SERVICER_INFO_SERVICER_CODE_FIELD_KEY = "provider_code";
	public static final String SUPPORT_SERVICER_INFO_SERVICER_TYPE_FIELD_KEY = "provider_typeCode";
	public static final String SUPPORT_REASON_FOR_REPAIR_CODE_FIELD_KEY = "serviceRequests_0_reasonRepairCode";
	public static final String SUPPORT_REQUEST_0_PRODUCT_0_EXTENSION_EXTN02VALUE = "serviceRequests_0_product_0_extension_extn02Value";

	public static final String SUPPORT_REQUEST_0_PRODUCT_0_EXTENSION_EXTN02CODE = "serviceRequests_0_product_0_extension_extn02Code";
	public static final String SERVICEREQUESTS_0_CAUSECODE = "serviceRequests_0_causeCode";
	public static final String SERVICEREQUESTS_0_CORRECTIVEACTIONCODE = "serviceRequests_0_correctiveActionCode";
	public static final String SUPPORT_REQ_TYPE_PREV_REPAIR_CODE = "Previous Repair";
	public static final String SUPPORT_REQUESTOR_CONTACT_EMAIL_FIELD_KEY = "requester_contact_email";
	public static final String SUPPORT_REQUESTOR_FIRST_NAME_FIELD_KEY = "requester_contact_firstName";
	public static final String SUPPORT_REQUESTOR_LAST_NAME_FIELD_KEY = "requester_contact_lastName";
	public static final String SERVICE_ENTITY_OBJECT = "serviceEntityObj";

	/**
	 * Several entity names share a value: CAUSAL_PART_NO and PART are both "PartLookup", and
	 * PRODUCT_SERIAL and PRODUCT_SERIAL_CUSTOMER are both "ProductSerialLookup", so a comparison
	 * cannot tell which constant produced the value.
	 */
	public static final String SUPPORT_ENTITY_NAME_CAUSAL_PART_NO = "PartLookup";
	public static final String SUPPORT_ENTITY_NAME_PART = "PartLookup";
	public static final String SUPPORT_ENTITY_NAME_PRODUCT_MODEL = "ProductCatalogLookup";
	public static final String SUPPORT_ENTITY_NAME_PRODUCT_SERIAL_WEB_SERVICE_LOOKUP = "ProductSerialWebServiceLookup";
	public static final String SUPPORT_ENTITY_NAME_PRODUCT_SERIAL = "ProductSerialLookup";
	public static final String SUPPORT_ENTITY_NAME_PRODUCT_SERIAL_CUSTOMER = "ProductSerialLookup";
	public static final String SUPPORT_ENTITY_NAME_PART_SERIAL_NO = "PartSerialLookup";
	public static final String SUPPORT_ENTITY_NAME_BUSINESS_ENTITY = "BusinessEntityLookup";
	public static final String SUPPORT_ENTITY_NAME_ORDER_LOOKUP = "OrderLookup";

	/**
	 * The two category strings have the same text as SUPPORT_XREF_CRITERIA_PROD_SUPPORT and
	 * SUPPORT_XREF_CRITERIA_PARTS_SUPPORT, and they pair with the int codes PRODUCT_SUPPORT 0 and
	 * PARTS_SUPPORT 1 further down.
	 */
	public static final String SUPPORT_ENTITY_CATEGORY_PRODUCT_SUPPORT = "ProductSupport";
	public static final String SUPPORT_ENTITY_CATEGORY_PARTS_SUPPORT = "PartsSupport";
	public static final String SUPPORT_ENTITY_NAME_PRODUCT_CATEGORY = "ProductCategory";
	public static final String SUPPORT_ENTITY_NAME_POSITION_CODES = "PositionCodeLookup";
	public static final String SUPPORT_ENTITY_NAME_COMPONENT_CODES = "ComponentCodeLookup";
	public static final String SUPPORT_REASON = "Reason";

	public static final String SUPPORT_OTHER_TYPE_DUTYCHARGES = "DutyCharges";
	public static final String SUPPORT_OTHER_TYPE_FREIGHTCHARGES = "FreightCharges";
	public static final String SUPPORT_OTHER_TYPE_TRAVELCHARGES = "TravelCharges";
	/**
	 * This constant differs from SUPPORT_ENTITY_NAME_POSITION_CODES only by its double underscore,
	 * yet its value is "CatalogSearch" rather than "PositionCodeLookup"; pick by value.
	 */
	public static final String SUPPORT_ENTITY_NAME__POSITION_CODES = "CatalogSearch";
	public static final String SUPPORT_ENTITY_NAME__PART_SERIALS = "PartSerial";
	public static final String SUPPORT_XREF_CRITERIA_PROD_SUPPORT = "ProductSupport";
	public static final String SUPPORT_XREF_CRITERIA_PARTS_SUPPORT = "PartsSupport";
	public static final String SUPPORT_ENTITY_NAME_CUSTOMER_BUSINESS_ENTITY_ADDRESS = "CustomerBusinessEntityAddress";
	public static final String SUPPORT_ENTITY_NAME_RELATIONAL_BE_ENTITY = "TRelationalBusinessEntityAddress";
	public static final String SUPPORT_ENTITY_NAME_BUSINESS_ENTITY_CONTACTS_LOOKUP = "BusinessEntityContactsLookup";
	/**
	 * The value here is "AccessoriesLookup", while SUPPORT_ENTITY_NAME_ACCESSORIESLOOKUP further
	 * down holds "SupportRequestLookup", so names that look alike lead to different entities.
	 */
	public static final String SUPPORT_ENTITY_NAME_ADDITIONAL_INFO_ACCESSORIESLOOKUP = "AccessoriesLookup";

	public static final String SUPPORT_ENTITY_NAME_CAUSAL_PARTS = "Part";
	public static final String SUPPORT_ENTITY_NAME_TRIMBLE_BUSINESS_ENTITY_CONTACTS_LOOKUP = "TrimbleBusinessEntityContactsLookup";

	public static final int PRODUCT_SUPPORT = 0;
	public static final int PARTS_SUPPORT = 1;

	/**
	 * Only severities 2 through 5 are defined here, and these ints share values with the section
	 * numbers that follow.
	 */
	public static final int SUPPORT_APP_MESSAGE_SEVERITY_2 = 2;
	public static final int SUPPORT_APP_MESSAGE_SEVERITY_3 = 3;
	public static final int SUPPORT_APP_MESSAGE_SEVERITY_4 = 4;
	public static final int SUPPORT_APP_MESSAGE_SEVERITY_5 = 5;
	/**
	 * The lower-case "incident" differs from SUPPORT_GRP_TITLE_INCIDENT ("Incident") in case only.
	 */
	public static final String SUPPORT_AGCO_GRP_CODE_INCIDENT = "incident";
	/**
	 * The section numbers, together with SUPPORT_PRODUCT_INFO below, use each value from 1 through
	 * 13 exactly once, so each number names one section; they are declared out of numeric order.
	 */
	public static final int SUPPORT_ADDITIONAL_INFO = 2;
	public static final int SUPPORT_CAUSAL_PART_INFO = 6;
	public static final int SUPPORT_COMPLAINT_INFO = 5;
	public static final int SUPPORT_REQUEST_INFO = 4;
	public static final int SUPPORT_COMMENT = 3;
	public static final int SUPPORT_REQUEST_ATTACHMENTS = 7;
	public static final int SUPPORT_REQUESTOR_INFO = 9;
	public static final int SUPPORT_CUSTOMER_INFO = 8;
	public static final int SUPPORT_PARTS_LIST = 10;
	public static final int SUPPORT_PARTS_DETAILS = 11;
	public static final int SUPPORT_RESOLUTION_INFO = 12;
	public static final int SUPPORT_RESOLUTION_ATTACHMENTS = 13;
	public static final String REQUEST_INFORMATION_CODE = "DWI";
	public static final String REQUEST_INFORMATION_NAME = "Request Information";

	public static final int SUPPORT_PRODUCT_INFO = 1;

	/**
	 * Child codes are lower-case words joined by underscores; each one has a matching upper-case
	 * title in the SUPPORT_CHILD_TITLE_ group below.
	 */
	public static final String SUPPORT_CHILD_CODE_PRODUCT_PRODUCT_INFORMATION = "product_information";

	public static final String SUPPORT_CHILD_CODE_PRODUCT_ADDITIONAL_INFORMATION = "additional_information";
	public static final String SUPPORT_CHILD_CODE_PRODUCT_COMMENTS = "product_comments";

	public static final String SUPPORT_CHILD_CODE_REQUEST_REQUESTOR_INFORMATION = "requestor_information";
	public static final String SUPPORT_CHILD_CODE_REQUEST_REQUESTOR_CONTACT = "requestor_contact";
	public static final String SUPPORT_CHILD_CODE_REQUEST_SERVICE_INFORMATION = "servicer_information";
	public static final String SUPPORT_CHILD_CODE_REQUEST_REQUEST_INFORMATION = "request_information";
	public static final String SUPPORT_CHILD_CODE_REQUEST_REQUEST_ATTACHMENTS = "request_attachments";
	public static final String SUPPORT_CHILD_CODE_REQUEST_CASUAL_PART_INFORMATION = "casual_part_information";
	public static final String SUPPORT_CHILD_CODE_REQUEST_COMPLAINT_INFORMATION = "complaint_information";
	public static final String SUPPORT_CHILD_CODE_PARTS_DETAILS = "parts_details";
	public static final String SUPPORT_CHILD_CODE_LABOR = "labor";
	public static final String SUPPORT_CHILD_CODE_OTHER = "other";
	public static final String SUPPORT_CHILD_CODE_EXPENSES_SUMMARY = "expenses_summary";
	public static final String SUPPORT_CHILD_CODE_RESOLUTION_RESOLUTION_INFORMATION = "resolution_information";
	public static final String SUPPORT_CHILD_CODE_RESOLUTION_RESOLUTION_ATTACHMENTS = "resolution_attachments";
	public static final String SUPPORT_CHILD_CODE_REMEDY_SALESFORCE_TICKET_DETAILS = "remedy_salesforce_ticket_details";
	public static final String SUPPORT_CHILD_TITLE_PRODUCT_PRODUCT_INFORMATION = "PRODUCT INFORMATION";

	public static final String SUPPORT_CHILD_TITLE_PRODUCT_ADDITIONAL_INFORMATION = "ADDITIONAL INFORMATION";
	public static final String SUPPORT_CHILD_TITLE_PRODUCT_COMMENTS = "COMMENTS";

	public static final String SUPPORT_CHILD_TITLE_REQUEST_REQUESTOR_INFORMATION = "REQUESTOR INFORMATION";
	public static final String SUPPORT_CHILD_TITLE_REQUEST_REQUESTOR_CONTACT_INFORMATION = "REQUESTOR CONTACT";
	public static final String SUPPORT_CHILD_TITLE_REQUEST_SERVICE_INFORMATION = "SERVICER INFORMATION";
	public static final String SUPPORT_CHILD_TITLE_REQUEST_REQUEST_INFORMATION = "REQUEST INFORMATION";
	public static final String SUPPORT_CHILD_TITLE_REQUEST_REQUEST_ATTACHMENTS = "REQUEST ATTACHMENTS";
	public static final String SUPPORT_CHILD_TITLE_REQUEST_INCIDENT_INFORMATION = "INCIDENT INFORMATION";
	/**
	 * The view title for request attachments is just "ATTACHMENTS", but both resolution attachment
	 * titles below are "RESOLUTION ATTACHMENTS", so only the request pair can be told apart by
	 * text.
	 */
	public static final String SUPPORT_CHILD_TITLE_VIEW_REQUEST_REQUEST_ATTACHMENTS = "ATTACHMENTS";

	public static final String SUPPORT_CHILD_TITLE_REQUEST_CASUAL_PART_INFORMATION = "CASUAL PART INFORMATION";
	public static final String SUPPORT_CHILD_TITLE_REQUEST_COMPLAINT_INFORMATION = "COMPLAINT INFORMATION";

	public static final String SUPPORT_CHILD_TITLE_RESOLUTION_RESOLUTION_INFORMATION = "RESOLUTION INFORMATION";
	public static final String SUPPORT_CHILD_TITLE_RESOLUTION_RESOLUTION_ATTACHMENTS = "RESOLUTION ATTACHMENTS";
	public static final String SUPPORT_CHILD_TITLE_VIEW_RESOLUTION_RESOLUTION_ATTACHMENTS = "RESOLUTION ATTACHMENTS";

	/**
	 * This key has no "_0_" index segment, unlike SERVICEREQUESTS_0_OTHERCHARGES_, so a startsWith
	 * test on either one does not match the other's keys.
	 */
	public static final String SERVICEREQUESTS_OTHERCHARGES = "serviceRequests_otherCharges";
	public static final String SUPPORT_CHILD_CODE_KNOWLEDGE_CENTER_URL = "knowledge_center_url";

	public static final String SUPPORT_CHILD_CODE_REPS_CONTACT_DETAILS = "reps_contact_details";

	/**
	 * "Resolved-WDF" begins with "Resolved", so startsWith(STATUS_RESOLVED) is true for both
	 * statuses; only equals keeps them apart.
	 */
	public static final String STATUS_RESOLVED = "Resolved";
	public static final String STATUS_RESOLVED_NEED_INFO_CODE = "Resolved-WDF";

	/**
	 * Starts true and, like the mode flags at the top, changes only when some caller assigns it;
	 * its value carries over between screens for as long as the class stays loaded.
	 */
	public static boolean isInboxTabSelected = true;
	public static final String SERVICEREQUESTS_0_REPAIRDATE = "serviceRequests_0_repairDate";
	public static final String SERVICEREQUESTS_0_PRODUCT_0_EXTENSION_EXTN08CODE = "serviceRequests_0_product_0_extension_extn08Code";
	public static final String SERVICEREQUESTS_0_PRODUCT_0_INVOICENO = "serviceRequests_0_product_0_invoiceNo";
	public static final String SERVICEREQUESTS_0_PRODUCT_0_CUSTOMER_BE_REFERENCE = "serviceRequests_0_product_0_customerBEReference";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN04DATE = "serviceRequests_0_extension_extn04Date";
	public static final String SERVICEREQUESTS_0_PRODUCT_0_EXTENSION_EXTN02DECIMAL = "serviceRequests_0_product_0_extension_extn02Decimal";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN02DATE = "serviceRequests_0_extension_extn02Date";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN03DATE = "serviceRequests_0_extension_extn03Date";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN13CODE = "serviceRequests_0_extension_extn13Code";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN14CODE = "serviceRequests_0_extension_extn14Code";

	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN10VALUE = "serviceRequests_0_extension_extn10Value";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN09CODE = "serviceRequests_0_extension_extn09Code";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN01CODE = "serviceRequests_0_extension_extn01Code";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN07VALUE = "serviceRequests_0_extension_extn07Value";
	public static final String SERVICEREQUESTS_0_REQUESTDATE = "serviceRequests_0_requestDate";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN07CODE = "serviceRequests_0_extension_extn07Code";

	public static final String SERVICEREQUESTS_0_LABORS_0_LABORAMOUNT_REQUESTEDLABORHRS = "serviceRequests_0_labors_0_laborAmount_requestedLaborHrs";
	public static final String SERVICEREQUESTS_0_EXTENSION_EXTN12VALUE = "serviceRequests_0_extension_extn12Value";
	/**
	 * The trailing underscore lets an index be appended directly, for example
	 * "serviceRequests_0_parts_" + 2 + _PARTAMOUNT_REQUESTEDQTY giving
	 * "serviceRequests_0_parts_2_partAmount_requestedQty".
	 */
	public static final String SERVICEREQUESTS_0_PARTS_ = "serviceRequests_0_parts_";
	public static final String SERVICEREQUESTS_0_OTHERCHARGES_ = "serviceRequests_0_otherCharges_";

	// Regex patterns for indexed other-charge and part field keys
	public static final String SERVICEREQUESTS_0_OTHERCHARGES_INT_CHARGETYPE = ""
			+ SERVICEREQUESTS_0_OTHERCHARGES_
			+ "[0-9]+_chargeType";
	/**
	 * "[0-9]+" needs at least one digit, so
	 * "serviceRequests_0_otherCharges_3_chargeAmount_requestedAmount" matches while a key with no
	 * index does not. With String.matches the whole key must fit; with Matcher.find a longer key
	 * that contains the pattern also counts.
	 */
	public static final String SERVICEREQUESTS_0_OTHERCHARGES_INT_CHARGEAMOUNT_REQUESTEDAMOUNT = ""
			+ SERVICEREQUESTS_0_OTHERCHARGES_
			+ "[0-9]+_chargeAmount_requestedAmount";
	/**
	 * This pattern and the _PARTAMOUNT_REQUESTEDQTY suffix below end in the same text, so any key
	 * built from the prefix, a digit index and that suffix matches it.
	 */
	public static final String SERVICEREQUESTS_0_PARTS_INT_PARTAMOUNT_REQUESTEDQTY = ""
			+ SERVICEREQUESTS_0_PARTS_ + "[0-9]+_partAmount_requestedQty";

	/**
	 * These suffixes repeat the tails of the regex patterns as literals, so a change to one must
	 * be copied to the other by hand or built keys will stop matching.
	 */
	public static final String _CHARGETYPE = "_chargeType";
	public static final String _CHARGEAMOUNT_REQUESTEDAMOUNT = "_chargeAmount_requestedAmount";
	public static final String _PARTAMOUNT_REQUESTEDQTY = "_partAmount_requestedQty";

	/**
	 * Starts false; as with the other mutable flags, the code that sets it is responsible for
	 * clearing it afterwards.
	 */
	public static boolean IS_IT_SUBMIT_ACTION = false;

	/**
	 * Starts true; the name is used as it stands, so any reference must spell it exactly this way.
	 */
	public static boolean isMyIncidentsSlected = true;

	public static final String SUPPORT_SMART_PANEL_RESULT = "SUPPORT_SMART_PANEL_RESULT";

	/**
	 * Each of these values is "cas_actvt_" plus an existing child code, such as
	 * "product_comments", but they are written as literals, so changing the base code does not
	 * change them.
	 */
	public static final String SUPPORT_CHILD_CODE_TRMBL_CASE_ACTVT_EXPENSES_SUMMARY = "cas_actvt_expenses_summary";

	public static final String SUPPORT_CHILD_CODE_TRMBL_CASE_ACTVT_PRODUCT_COMMENTS = "cas_actvt_product_comments";

	public static final String SUPPORT_CHILD_CODE_TRMBL_CASEACTVT_REQUEST_REQUEST_ATTACHMENTS = "cas_actvt_request_attachments";

	/**
	 * CONTACT_TYPE_CODE_CUSTOMER has the same text as SUPPORT_GRP_CODE_CUSTOMER, so the two
	 * compare equal.
	 */
	public static final String CONTACT_TYPE_CODE_DEALER = "dealer";
	public static final String CONTACT_TYPE_CODE_CUSTOMER = "customer";

	public static final String BUNDLE_KEY_EMAIL = "email";
	public static final String BUNDLE_KEY_CONTACT = "contact";
	public static final String BUNDLE_KEY_SERVICE_URL = "service_url";

	/**
	 * Catalog names mix styles, from "MAIN_AREA" and "T_RETURN_REASON" to camel case such as
	 * "SRPriority"; comparisons are case-sensitive, so each must be used exactly as written. Some
	 * match other constants, for example CATALOG_CAUSE and SUPPORT_CAUSE are both "Cause".
	 */
	public static final String CATALOG_MAIN_AREA = "MAIN_AREA";
	public static final String CATALOG_SUB_AREA = "SUB_AREA";
	public static final String CATALOG_REASONFORREPAIR = "ReasonForRepair";
	public static final String CATALOG_PRODUCTSOURCE = "ProductSource";
	public static final String CATALOG_TECHNICIANFAILURECODE = "TechnicianFailureCode";
	public static final String CATALOG_SRREQUESTERTYPE = "SRRequesterType";
	public static final String CATALOG_CLAIMREQUESTERTYPE = "ClaimRequesterType";
	public static final String CATALOG_SRPRIORITY = "SRPriority";
	public static final String CATALOG_CUSTOMERSUBTYPE = "CustomerSubType";
	public static final String CATALOG_PARTREQUESTTYPE = "PartRequestType";
	public static final String CATALOG_SRPROVIDERTYPE = "SRProviderType";
	public static final String CATALOG_SRCUSTOMERTYPE = "SRCustomerType";
	public static final String CATALOG_CAUSE = "Cause";
	public static final String CATALOG_CORRECTIVEACTION = "CorrectiveAction";
	public static final String CATALOG_PHONE = "PhoneType";
	public static final String CATALOG_COMPLAINT = "Complaint";
	public static final String CATALOG_PARTUOM = "PartUOM";
	public static final String CATALOG_USAGEUOM = "UsageUOM";
	public static final String CATALOG_PARTTYPE = "PartType";
	public static final String CATALOG_TREADCOMPONENTCODE = "TreadComponentCode";
	public static final String CATALOG_RESOLUTION = "Resolution";
	public static final String CATALOG_UOM_ODOMETER = "UOM_Odometer";
	public static final String CATALOG_ADDRESSTYPE = "AddressType";
	public static final String CATALOG_SRSTATUS = "SRStatus";
	public static final String CATALOG_SUPPORT_FORM_OF_PAYMENT = "TFormOfPayment";
	public static final String CATALOG_SUPPORT_CHARGEUOM = "ChargeUOM";
	public static final String CATALOG_SUPPORT_OTHERCHARGETYPE = "OtherChargeType";
	public static final String CATALOG_BUSINESSENTITYCONTACTTYPE = "BusinessEntityContactType";
	public static final String CATALOG_SUPPORT_RETURN_REASON_TYPE = "T_RETURN_REASON";
	public static final String CATALOG_SUPPORT_PRODUCT_ORIGIN = "ProductOrigin";
	public static final String CATALOG_SUPPORT_T_CLAIM_TYPE = "TClaimType";
	public static final String CATALOG_SUPPORT_SHIPPING_METHOD = "TShippingMethod";
	public static final String CATALOG_SUPPORT_ACCESSORIES_CONDITION = "TAccCondition";
	public static final String CATALOG_TCURRENCY = "TCurrency";

	/**
	 * A plain int with no unit attached here; whoever reads it decides how it is applied.
	 */
	public static final int EDIT_TEXT_CHANGE_DELAY_EXTENDED_SUPPORT = 2000;
	public static final String SUPPORT_ENTITY_NAME_ACCESSORIESLOOKUP = "SupportRequestLookup";
	public static final String SUPPORT_ENTITYCATEGORY_FIELD_KEY = "entityCategory";
	public static final String SUPPORT_ENTITY_NAME_RETURN_LOOKUP = "ReturnLookup";
	public static final String SUPPORT_ENTITY_XREF_OBJECT = "entityXRef";

	public static final String SUPPORT_ENTITY_NAME_RESOLVED_BY = "User";

	public static final String SUPPORT_COMPLAINT = "Complaint";

	public static final String DEALER_CONCERN_CODE = "DC";

	/**
	 * Each subcategory is a code followed by a display name; ENTITYSUBCATEGORY_SUPPORTREQUEST_NAME
	 * has the same text as SUPPORT_REQUEST_NAME.
	 */
	public static final String ENTITYSUBCATEGORY_SERVICEORDER = "ServiceOrder";
	public static final String ENTITYSUBCATEGORY_SERVICEWORKORDER = "ServiceWorkOrder";
	public static final String ENTITYSUBCATEGORY_SERVICEWORKORDER_NAME = "Service Work Order";
	public static final String ENTITYSUBCATEGORY_RETURNORDERSHIPPING_NAME = "Order/Return/Shipping";
	public static final String ENTITYSUBCATEGORY_RETURNORDERSHIPPING = "ReturnOrderShipping";
	public static final String ENTITYSUBCATEGORY_SUPPORTREQUEST = "SupportRequest";
	public static final String ENTITYSUBCATEGORY_SUPPORTREQUEST_NAME = "Support Request";
	public static final String ENTITYSUBCATEGORY_DEFECTIVEPRODUCTRETURNREQUEST = "DefectiveProductReturn";
	public static final String ENTITYSUBCATEGORY_DEFECTIVEPRODUCTRETURNREQUEST_NAME = "Defective Product Return";
	public static final String ENTITYSUBCATEGORY_SR_DEFECTICVE_PRODUCT = "SupportRequestDefectiveProduct";
	public static final String ENTITYSUBCATEGORY_SR_DEFECTICVE_PRODUCT_NAME = "Support Request - Defective Product";
	public static final String ENTITYSUBCATEGORY_DEALERWARRANTYCLAIMREQUEST = "DealerWarrantyClaimRequest";
	public static final String ENTITYSUBCATEGORY_DEALERWARRANTYCLAIMREQUEST_NAME = "Warranty Claim Request";
	public static final String ENTITYSUBCATEGORY_SERVICESUPPORTREQUEST = "ServiceSupportRequest";
	public static final String ENTITYSUBCATEGORY_SERVICESUPPORTREQUEST_NAME = "Service - Support Request";

	public static final String ENTITYSUBCATEGORY_RETURN_MATERIAL_AUTH_REQUEST = "RMA";
	public static final String ENTITYSUBCATEGORY_RETURN_MATERIAL_AUTH_REQUEST_NAME = "Return Material Authorization Request";

	/**
	 * VALIDATE_REQUEST_TYPE and VALIDATE_CLIENT_REQUEST_TYPE are both "requestType", so they name
	 * the same validation key.
	 */
	public static final String VALIDATE_REQUEST_TYPE = "requestType";
	public static final String VALIDATE_CLIENT_REQUEST_TYPE = "requestType";
	public static final String VALIDATE_CLIENT_BRAND = "brandName";
	public static final String VALIDATE_CLIENT_MODEL = "model";
	public static final String VALIDATE_CLIENT_CODE = "code";
	public static final String SUPPORT_REQUESTOR_CODE_VALIDATION = "requestorCodeValue";
	public static final String VALIDATE_CLIENT_TYPE_CODE = "typeCode";
	public static final String VALIDATE_CAUSE_DESC = "causeDesc";
	public static final String VALIDATE_CLIENT_REQUEST_SOURCE = "requestSource";
	public static final String VALIDATE_COMPLAINT_DESC = "complaintDesc";
	public static final String VALIDATE_REPAIR_DATE = "repairDate";
	public static final String VALIDATE_ENTITY_SUB_CATEGRY = "entitySubCategory";
	public static final String VALIDATE_EXTN_04DATE = "extension04date";
	public static final String VALIDATE_EXTN_08 = "extension08";
	public static final String VALIDATE_EXTN_07Code = "extension07code";
	public static final String VALIDATE_EXTN_10VALUE = "extension10Value";
	public static final String VALIDATE_EXTN_11VALUE = "extension11Value";
	
	/**
	 * These catalog names follow the SR camel-case style of the catalog group above and must be
	 * matched exactly as written.
	 */
	public static final String CATALOG_SR_MACHINE_TYPE = "SRMachineType";
	public static final String CATALOG_SR_USECASE = "SRUsecase";
	public static final String CATALOG_SRSOURCE = "SRSource";
	public static final String CATALOG_SERVICEREQUESTTYPE = "ServiceRequestType";


}
