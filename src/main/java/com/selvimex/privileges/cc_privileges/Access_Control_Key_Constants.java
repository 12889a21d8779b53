/*
 * Names, as String constants, the keys that the rest of the program passes around for side-bar
 * entries, screen options, menu actions and their status variants, along with a few String arrays
 * of mixed-case names such as ServiceOrder_Save. There are no methods, and the only changeable
 * state is the elements of those arrays, so no call order applies: callers name a field through
 * the interface or implement it to use the names bare. Most values repeat their field name in
 * upper case, but several use other text or mixed case. Many keys are prefixes or suffixes of
 * others, so only an exact equals comparison keeps them apart.
 */
package com.selvimex.privileges.cc_privileges;

/**
 * Fields declared in an interface are implicitly public, static and final, so the written
 * modifiers add nothing. Each String here is initialised from a literal, which makes it a
 * compile-time constant: the compiler copies its text into every class that reads it. After a
 * value changes, every class that uses it has to be recompiled, or it keeps the old text.
 */
public interface Access_Control_Key_Constants {

    /*------------------------------------------------------------------------
     Module Name : Side Bar Menu Keys
    ------------------------------------------------------------------------*/

    public static final String SB_DT = "SB_DT";
    /**
     * CALENDAR, like most keys here, stores exactly its own name as its text, so searching for the
     * field or for the string finds the same places. For the fields whose text differs from their
     * name, a search has to use the literal.
     */
    public static final String CALENDAR = "CALENDAR";
    public static final String SB_LOCATOR = "SB_LOCATOR";
    public static final String SB_PRODUCT_INFORMATION = "SB_PRODUCT_INFORMATION";
    /**
     * PRODUCT_INFORMATION_DEALER and SB_PRODUCT_INFORMATION just above differ by more than the SB_
     * prefix, so no prefix test or equals check treats one as the other.
     */
    public static final String PRODUCT_INFORMATION_DEALER = "PRODUCT_INFORMATION_DEALER";
    public static final String SB_COMMUNNITY = "SB_COMMUNNITY";
    /**
     * The text is NOTIFICATION_BELL rather than the field name, so a string reading NOTIFICATIONS
     * does not equal this key. It is also unrelated to NOTIFICATION_DELETE and
     * NOTIFICATIONS_RETRIEVE further down, which keep their own names as text.
     */
    public static final String NOTIFICATIONS = "NOTIFICATION_BELL";
    /**
     * The three BE_CONTACT keys share a prefix but are independent literals, and none is built
     * from another. Testing one of them tests only that exact text.
     */
    public static final String BE_CONTACT_EDIT = "BE_CONTACT_EDIT";
    public static final String BE_CONTACT_ENABLE_MOBILE_FIELD = "BE_CONTACT_ENABLE_MOBILE_FIELD";
    public static final String BE_CONTACT_ENABLE_FAX_FIELD = "BE_CONTACT_ENABLE_FAX_FIELD";
    /**
     * HIDE_CART_IN_PRODUCTS, the later FEATURE_SHOW_CART and SB_CART are three unrelated strings.
     * Nothing in this interface ties them together or makes one the negation of another.
     */
    public static final String HIDE_CART_IN_PRODUCTS = "HIDE_CART_IN_PRODUCTS";
    public static final String FORMS_NEW = "FORMS_NEW";

    /**
     * The PRT..._RETRIEVE keys are spread across the interface: this one, PRTSUB_RETRIEVE and
     * PRTSRCH_RETRIEVE a little below, and PRTKIT_RETRIEVE in the parts order section. Code that
     * needs all of them has to collect them from those places by hand.
     */
    public static final String PRTSRL_RETRIEVE = "PRTSRL_RETRIEVE";
    public static final String SCAN_BARCODE_WITHOUT_USER_CONFIRM = "SCAN_BARCODE_WITHOUT_USER_CONFIRM";
    public static final String HANDLE_FAILED_DOWNLOAD_AUTOMATICALLY = "HANDLE_FAILED_DOWNLOAD_AUTOMATICALLY";
    public static final String SHOW_COPY_TO_CLIP_BOARD_ICON = "SHOW_COPY_TO_CLIP_BOARD_ICON";
    public static final String REMOVE_ACTION_CALL = "REMOVE_ACTION_CALL";
    /**
     * USE_COUCHDB_EXPND_LISTVIEW begins with the full text of USE_COUCHDB, declared below, so
     * USE_COUCHDB_EXPND_LISTVIEW.startsWith(USE_COUCHDB) is true. A prefix match on the shorter
     * key also accepts this one; equals keeps them apart.
     */
    public static final String USE_COUCHDB_EXPND_LISTVIEW = "USE_COUCHDB_EXPND_LISTVIEW";
    public static final String SEARCH_CARD_DESC_VALUE_WITH_SINGLE_LINE_AND_ELLIPSIZE = "SEARCH_CARD_DESC_VALUE_WITH_SINGLE_LINE_AND_ELLIPSIZE";
    public static final String ENABLE_ENTITY_LOCK = "ENABLE_ENTITY_LOCK";
    /**
     * Both FTR_LOCATOR keys start with FTR where most neighbouring keys spell FEATURE, and they
     * end in WITH_OUT_LOGIN where FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN writes WITHOUT. A search
     * on either spelling finds only some of these keys.
     */
    public static final String FTR_LOCATOR_DISABLE_LOOKUP_SEARCH_WITH_OUT_LOGIN = "FTR_LOCATOR_DISABLE_LOOKUP_SEARCH_WITH_OUT_LOGIN";
    public static final String FTR_LOCATOR_DISABLE_MY_PRODUCTS_WITH_OUT_LOGIN = "FTR_LOCATOR_DISABLE_MY_PRODUCTS_WITH_OUT_LOGIN";
    public static final String USE_COUCHDB = "USE_COUCHDB";
    public static final String KO_CD_RETRIEVE = "KO_CD_RETRIEVE";
    public static final String KO_WL_RETRIEVE = "KO_WL_RETRIEVE";
    /**
     * FORM_BUILDER is the tail of the text of FEATURE_FORM_BUILDER in the feature section, so
     * FEATURE_FORM_BUILDER.endsWith(FORM_BUILDER) is true. Only an exact equals tells the two keys
     * apart.
     */
    public static final String FORM_BUILDER = "FORM_BUILDER";
    public static final String PARTSCATLOG_RETRIEVE = "PARTSCATLOG_RETRIEVE";
    /**
     * From here through KNOWLEDGEKO_RETRIEVE, eleven keys differ only in the fragment between
     * KNOWLEDGE and _RETRIEVE. Each is stored whole. A text built at run time from a variable
     * fragment, such as "KNOWLEDGE" + f + "_RETRIEVE", equals the matching field under equals but
     * is a separate object, so == on it is false.
     */
    public static final String KNOWLEDGEWSM_RETRIEVE = "KNOWLEDGEWSM_RETRIEVE";
    public static final String KNOWLEDGEOM_RETRIEVE = "KNOWLEDGEOM_RETRIEVE";
    public static final String KNOWLEDGEIM_RETRIEVE = "KNOWLEDGEIM_RETRIEVE";
    public static final String KNOWLEDGEVIDEO_RETRIEVE = "KNOWLEDGEVIDEO_RETRIEVE";
    public static final String KNOWLEDGESVG_RETRIEVE = "KNOWLEDGESVG_RETRIEVE";
    public static final String KNOWLEDGESB_RETRIEVE = "KNOWLEDGESB_RETRIEVE";
    public static final String KNOWLEDGEPC_RETRIEVE = "KNOWLEDGEPC_RETRIEVE";
    public static final String KNOWLEDGEJOBAID_RETRIEVE = "KNOWLEDGEJOBAID_RETRIEVE";
    public static final String KNOWLEDGEGM_RETRIEVE = "KNOWLEDGEGM_RETRIEVE";
    public static final String KNOWLEDGEFC_RETRIEVE = "KNOWLEDGEFC_RETRIEVE";
    public static final String KNOWLEDGEKO_RETRIEVE = "KNOWLEDGEKO_RETRIEVE";
    /**
     * Seven INDIRECT_TIME keys run from here to INDIRECT_TIME_COPY_STATUS. All of them end in
     * _STATUS, and none has a plain action partner, unlike the parts order and inspection
     * sections, where most actions have both a plain key and a _STATUS key.
     */
    public static final String INDIRECT_TIME_NEW_STATUS = "INDIRECT_TIME_NEW_STATUS";
    public static final String INDIRECT_TIME_APPROVED_STATUS = "INDIRECT_TIME_APPROVED_STATUS";
    public static final String INDIRECT_TIME_SAVE_STATUS = "INDIRECT_TIME_SAVE_STATUS";
    public static final String INDIRECT_TIME_DELETE_STATUS = "INDIRECT_TIME_DELETE_STATUS";
    public static final String INDIRECT_TIME_CANCEL_STATUS = "INDIRECT_TIME_CANCEL_STATUS";
    public static final String INDIRECT_TIME_REJECT_STATUS = "INDIRECT_TIME_REJECT_STATUS";
    public static final String INDIRECT_TIME_COPY_STATUS = "INDIRECT_TIME_COPY_STATUS";
    public static final String TECHNICIAN_TIME_OFF_SAVE = "TECHNICIAN_TIME_OFF_SAVE";
    /**
     * The text is KEA_Distributor_User in mixed case, unlike the upper-case field name.
     * String.equals is case-sensitive, so comparing against the text typed in capitals returns
     * false. Refer to the field instead of retyping the text.
     */
    public static final String KEA_DISTRIBUTOR_USER = "KEA_Distributor_User";
    public static final String FEATURE_FORCE_ENABLE_PORTRAIT = "FEATURE_FORCE_ENABLE_PORTRAIT";

    /**
     * PRTSUB_RETRIEVE, PRTSRCH_RETRIEVE and REL_PRT_COMP_RETRIEVE all end in _RETRIEVE, as do many
     * keys elsewhere. An endsWith test on that suffix matches all of them, so only equals isolates
     * one.
     */
    public static final String PRTSUB_RETRIEVE = "PRTSUB_RETRIEVE";
    public static final String PRTSRCH_RETRIEVE = "PRTSRCH_RETRIEVE";
    public static final String REL_PRT_COMP_RETRIEVE = "REL_PRT_COMP_RETRIEVE";
    /**
     * These three spell PRDCT_360, while DISABLE_PRODUCT_360_LEFTDRAWER and
     * HIDE_GRID_IN_PRODUCT_360 spell PRODUCT_360. A search on one spelling finds only some of the
     * 360 keys.
     */
    public static final String PRDCT_360_DISABLE_BRAND_SPINNER = "PRDCT_360_DISABLE_BRAND_SPINNER";
    public static final String PRDCT_360_DISABLE_CATEGORY_SEARCH = "PRDCT_360_DISABLE_CATEGORY_SEARCH";
    public static final String PRDCT_360_DISABLE_MODEL_SEARCH = "PRDCT_360_DISABLE_MODEL_SEARCH";
    /**
     * SB_DM through SB_B use short suffixes, and each text is exactly its field name. Short keys
     * are prefixes of longer ones: SB_MSI.startsWith(SB_M) and SB_PLAN.startsWith(SB_P) are both
     * true. Only equals keeps SB_M from matching SB_MSI or SB_MARKETING.
     */
    public static final String SB_DM = "SB_DM";
    public static final String SB_FRS = "SB_FRS";
    public static final String SB_TF = "SB_TF";
    public static final String SB_GM = "SB_GM";
    public static final String SB_M = "SB_M";
    public static final String SB_P = "SB_P";
    public static final String SB_TRAINING = "SB_TRAINING";
    public static final String SB_B = "SB_B";
    public static final String SB_MSI = "SB_MSI";
    public static final String SB_RATINGS = "SB_RATINGS";
    /**
     * SB_PLAN, SB_PLANS and SB_PLAN_REGISTRATION all begin with the text SB_PLAN, so a prefix test
     * on SB_PLAN accepts all three. SB_SERVICE_PLAN only ends in _PLAN and does not contain
     * SB_PLAN at all.
     */
    public static final String SB_PLAN = "SB_PLAN";
    public static final String SB_ACTIVITY = "SB_ACTIVITY";
    public static final String SB_ENERGY_GUIDES = "SB_ENERGY_GUIDES";
    public static final String SB_TECH_DATA_SHEET = "SB_TECH_DATA_SHEET";
    public static final String SB_WARRANTY = "SB_WARRANTY";
    public static final String SB_PRODUCT_SPECIFICATION_SHEETS = "SB_PRODUCT_SPECIFICATION_SHEETS";
    public static final String SB_INSTANT_HELP = "SB_INSTANT_HELP";
    public static final String SB_LIVE_SUPPORT = "SB_LIVE_SUPPORT";
    public static final String SB_USER_INTERFACE_GUIDES = "SB_USER_INTERFACE_GUIDES";
    public static final String SB_CART = "SB_CART";
    public static final String SB_USER_INTERFACE_INSTRUCTIONS = "SB_USER_INTERFACE_INSTRUCTIONS";
    public static final String SB_GUIDED_SOLUTIONS = "SB_GUIDED_SOLUTIONS";
    public static final String SB_MARKETING = "SB_MARKETING";
    public static final String SB_SOCIALIZE = "SB_SOCIALIZE";
    public static final String SB_LOYALTY = "SB_LOYALTY";
    public static final String SB_COMPAIGN = "SB_COMPAIGN";
    public static final String SB_INTERNAL_SERVICE_FLASHES = "SB_INTERNAL_SERVICE_FLASHES";
    public static final String SB_IOT = "SB_IOT";
    public static final String SB_MY_PRODUCTS = "SB_MY_PRODUCTS";
    public static final String SB_ADVANCED_INSPECTION = "SB_ADVANCED_INSPECTION";
    public static final String SB_TECH_READY = "SB_TECH_READY";
    public static final String SB_SERVICE_NEWS = "SB_SERVICE_NEWS";
    public static final String SB_OFFERS = "SB_OFFERS";
    /**
     * NOTIFICATION_DELETE is singular and NOTIFICATIONS_RETRIEVE plural, so the two texts share no
     * NOTIFICATIONS_ stem. Deriving one from the other by swapping the last word produces a text
     * that matches neither field.
     */
    public static final String NOTIFICATION_DELETE = "NOTIFICATION_DELETE";
    public static final String NOTIFICATIONS_RETRIEVE  = "NOTIFICATIONS_RETRIEVE";
    public static final String AVOID_BOOK_SYNCING = "AVOID_BOOK_SYNCING";

    /**
     * SB_LATEST_SERVICE_BULLETINS is separate from SB_SERVICEBULLETINS below, whose text is
     * sb_ServiceBulletins. They differ in letters as well as case, so neither equals nor
     * equalsIgnoreCase relates them.
     */
    public static final String SB_LATEST_SERVICE_BULLETINS = "SB_LATEST_SERVICE_BULLETINS";
    public static final String SB_OPERATORMANUALS = "SB_OPERATORMANUALS";
    public static final String SB_INSTALLATIONMANUALS = "SB_INSTALLATIONMANUALS";
    public static final String SB_WIRE_DIAGRAMS = "SB_WIRE_DIAGRAMS";
    public static final String SB_ALL_DOCUMENTATION = "SB_ALL_DOCUMENTATION";
    public static final String SB_REGISTRATION = "SB_REGISTRATION";

    /**
     * The value is the lower-case sb_assembly_instructions, although most side-bar keys are upper
     * case. Equals against the same words in capitals returns false, and so does any comparison
     * after the other side has been upper-cased, so callers should pass the field itself.
     */
    public static final String SB_ASSEMBLY_INSTRUCTIONS = "sb_assembly_instructions";
    public static final String SB_SERVICE_TIPS = "SB_SERVICE_TIPS";
    public static final String SB_SERVICEBULLETINS = "sb_ServiceBulletins";
    public static final String SB_SETTINGS = "SB_SETTINGS";
    public static final String SB_WORKSHOPMANUALS = "SB_WORKSHOPMANUALS";

    /**
     * sb_Faults and sb_Maintenance_Inspection, like sb_ServiceBulletins above, start with
     * lower-case sb_ followed by mixed case. A case-sensitive search for SB_ texts skips all
     * three, and among String's built-in comparisons only equalsIgnoreCase would treat SB_FAULTS
     * as equal to sb_Faults.
     */
    public static final String SB_FAULTS = "sb_Faults";
    public static final String SB_MAINTENANCE_INSPECTION = "sb_Maintenance_Inspection";

    public static final String SB_ENHANCED_SCHEMATICS = "SB_ENHANCED_SCHEMATICS";
    /**
     * SB_ENHANCED_SCHEMATICS and SB_ENHANCEDSCHEMATICS differ in name by one underscore but hold
     * unrelated texts: SB_ENHANCED_SCHEMATICS and enhschematics. Picking the wrong field compiles
     * without complaint and sends a different key.
     */
    public static final String SB_ENHANCEDSCHEMATICS = "enhschematics";
    public static final String SB_SERVICE_MANUALS = "SB_SERVICE_MANUALS";
    /**
     * SB_SERVICE and SB_PARTS are each the start of several longer keys, such as SB_SERVICE_ORDER
     * and SB_PARTS_ORDER, so SB_SERVICE_ORDER.startsWith(SB_SERVICE) is true. Matching has to use
     * equals to single out the short key.
     */
    public static final String SB_SERVICE = "SB_SERVICE";
    public static final String SB_PARTS = "SB_PARTS";
    /**
     * Catalogue keys come in three unrelated texts: SB_PARTS_CATALOG here, SB_PARTSCATALOG holding
     * PartsCatalog_Side, and PARTSCATLOG_RETRIEVE near the top. None equals another, so code that
     * needs all three must name each one.
     */
    public static final String SB_PARTS_CATALOG = "SB_PARTS_CATALOG";
    /**
     * SB_SUPPORT_MAIN begins with the text of SB_SUPPORT, and SB_INSPECTION_MAIN with that of
     * SB_INSPECTION; both short keys are declared further down. A prefix test on either short key
     * also accepts its _MAIN partner.
     */
    public static final String SB_SUPPORT_MAIN = "SB_SUPPORT_MAIN";
    public static final String SB_KNOWLEDGE_CENTER = "SB_KNOWLEDGE_CENTER";
    public static final String SB_PLANS = "SB_PLANS";
    public static final String SB_ABOUT = "SB_ABOUT";
    public static final String SB_EULA = "SB_EULA";
    public static final String SB_FEEDBACK = "SB_FEEDBACK";
    public static final String SB_HELP = "SB_HELP";
    public static final String SB_PRIVACY_POLICY = "SB_PRIVACY_POLICY";
    /**
     * SB_DOWNLOADS, SB_DOWNLOADS_SIDE and SB_OFFLINE_DWNLDS hold three different texts. The second
     * is download_Side, and the third spells DWNLDS, so no single search term or prefix returns
     * all three.
     */
    public static final String SB_DOWNLOADS = "SB_DOWNLOADS";
    /**
     * SB_KNOWLEDGE stores the same text as SB_KNOWLEDGE_CENTER, so equals between them is true. As
     * identical literals they are the same interned object, so == is true as well. Adding both to
     * a HashSet<String> leaves one entry, and using both as case labels in one switch on a String
     * fails to compile as a duplicate label.
     */
    public static final String SB_KNOWLEDGE = "SB_KNOWLEDGE_CENTER";
    public static final String SB_PLAN_REGISTRATION = "SB_PLAN_REGISTRATION";
    public static final String SB_SUBSCRIPTIONS = "SB_SUBSCRIPTIONS";

    public static final String SB_OWNER_GUIDE = "SB_OWNER_GUIDE";
    public static final String SB_ACTIVATION = "SB_ACTIVATION";
    /**
     * SB_MACCHINEHISTORY and SB_TECHPREPARE hold the lower-case texts hexmachine and hextechprep,
     * which share neither the SB_ prefix nor the wording of their field names. A search for SB_
     * texts does not find them.
     */
    public static final String SB_MACCHINEHISTORY = "hexmachine";
    public static final String SB_TECHPREPARE = "hextechprep";
    public static final String SB_VIDEOS = "SB_VIDEOS";
    public static final String SB_KESN = "SB_KESN";
    public static final String SB_SALES = "SB_SALES";

    public static final String SB_SERVICE_QUOTE = "SB_SERVICE_QUOTE";
    public static final String SB_RETURNS = "SB_RETURNS";
    /**
     * PARTS_ORDER_WORK_QUEUE sits among the side-bar keys but has no SB_ prefix. Its text has the
     * shape of the other keys ending in _WORK_QUEUE in later sections, so a search for _WORK_QUEUE
     * finds it and a search for SB_ does not.
     */
    public static final String PARTS_ORDER_WORK_QUEUE = "PARTS_ORDER_WORK_QUEUE";
    public static final String SB_SERVICE_ORDER = "SB_SERVICE_ORDER";

    /**
     * SB_SERVICE_FLASH and SB_INTERNAL_SERVICE_FLASHES differ by INTERNAL_ in the middle and a
     * plural ending. Neither contains the other, so no prefix, suffix or contains test on one
     * finds the other.
     */
    public static final String SB_SERVICE_FLASH = "SB_SERVICE_FLASH";
    public static final String SB_GALLERY = "SB_GALLERY";
    public static final String SB_MKT = "SB_MKT";
    public static final String SB_INBOX = "SB_INBOX";
    public static final String SB_SDB = "SB_SDB";
    public static final String SB_COMMERCE = "SB_COMMERCE";
    public static final String SB_OFFLINE_DWNLDS = "SB_OFFLINE_DWNLDS";
    /**
     * SB_SERVICE_PLAN_EDIT is the text of SB_SERVICE_PLAN with _EDIT appended, so
     * SB_SERVICE_PLAN_EDIT.startsWith(SB_SERVICE_PLAN) is true. The SERVICE_PLAN_ keys in the
     * work-queue section carry the same words without SB_ and are separate texts.
     */
    public static final String SB_SERVICE_PLAN_EDIT = "SB_SERVICE_PLAN_EDIT";
    public static final String SB_SERVICE_PLAN = "SB_SERVICE_PLAN";
    public static final String SB_DISCOVERY = "SB_DISCOVERY";
    public static final String SB_CUSTOMER360 = "SB_CUSTOMER360";
    /**
     * The field name has an underscore before 360, but the text SB_PARTNER360 does not, which
     * matches the style of SB_CUSTOMER360 above. Searching for the field name's spelling misses
     * places that hold the text as a literal.
     */
    public static final String SB_PARTNER_360 = "SB_PARTNER360";
    public static final String SB_INSPECTION = "SB_INSPECTION";
    public static final String SB_INSPECTION_MAIN = "SB_INSPECTION_MAIN";
    public static final String SB_SUPPORT = "SB_SUPPORT";
    public static final String SB_PARTS_ORDER = "SB_PARTS_ORDER";
    public static final String SB_PARTS_SUPPORT = "SB_PARTS_SUPPORT";
    public static final String SB_PDI = "SB_PDI";
    public static final String SB_ATTACHMENTS_COMMENTS = "SB_ATTACHMENTS_COMMENTS";
    /**
     * SB_DOWNLOADS_SIDE, SB_OPTIMIZATION and SB_PARTSCATALOG hold download_Side, optimization and
     * PartsCatalog_Side, in three different casing styles. Each must be matched exactly, and none
     * of them has the SB_ prefix its field name suggests.
     */
    public static final String SB_DOWNLOADS_SIDE = "download_Side";
    public static final String SB_FORMS = "SB_FORMS";
    public static final String SB_INVENTORY = "SB_INVENTORY";
    public static final String SB_JOBAID = "SB_JOBAID";
    public static final String SB_OPTIMIZATION = "optimization";
    public static final String SB_PARTSCATALOG = "PartsCatalog_Side";
    public static final String SB_PRODUCTS = "SB_PRODUCTS";
    public static final String SB_SR_KO = "SB_SR_KO";
    /**
     * The value ProductSupport_User_Save has the mixed-case, underscore-joined shape of the names
     * in the arrays further down, such as ServiceOrder_User_Save, not the upper-case shape of the
     * keys around it. It must be compared with that exact casing.
     */
    public static final String PRODUCT_USER_SAVE= "ProductSupport_User_Save";


    /*------------------------------------------------------------------------
       Module Name : Activity Screen Keys
    ------------------------------------------------------------------------*/
    public static final String EW_ADMIN_USER = "EW_ADMIN_USER";
    /**
     * HIDE_ACTVT_PRINT, HIDE_ACTVT_ASSIGN, HIDE_ACTVT_ON_VIDEO and DISABLE_ACTVT_HOTSPOT
     * abbreviate ACTVT, while the keys after them spell ACTIVITY out. A text search must cover
     * both spellings to find every activity-screen key.
     */
    public static final String HIDE_ACTVT_PRINT = "HIDE_ACTVT_PRINT";
    public static final String HIDE_ACTVT_ASSIGN = "HIDE_ACTVT_ASSIGN";
    public static final String HIDE_ACTVT_ON_VIDEO = "HIDE_ACTVT_ON_VIDEO";
    public static final String DISABLE_ACTVT_HOTSPOT = "DISABLE_ACTVT_HOTSPOT";
    /**
     * DISABLE_CALL_IN_ACTIVITY and DISABLE_SMS_IN_ACTIVITY end in _IN_ACTIVITY, while the
     * country-code key ends in _IN_TEXT_ACTIVITY. So endsWith("_IN_ACTIVITY") matches only the
     * first two. endsWith("ACTIVITY") matches all three, along with ENTITY_ACTIVITY and other
     * keys.
     */
    public static final String DISABLE_CALL_IN_ACTIVITY = "DISABLE_CALL_IN_ACTIVITY";
    public static final String DISABLE_SMS_IN_ACTIVITY = "DISABLE_SMS_IN_ACTIVITY";
    public static final String DISABLE_CNTRY_CODE_IN_TEXT_ACTIVITY = "DISABLE_CNTRY_CODE_IN_TEXT_ACTIVITY";
    public static final String ENTITY_ACTIVITY = "ENTITY_ACTIVITY";
    public static final String ASSIGN_UOM_USAGE_TO_SERVICE_ENTITY_REQUEST = "ASSIGN_UOM_USAGE_TO_SERVICE_ENTITY_REQUEST";
    public static final String ASSOCIATE_SERVICE_TAG = "ASSOCIATE_SERVICE_TAG";

    /**
     * ENABLE_KC_OFFLINE abbreviates KC where the retrieve keys above write KNOWLEDGE in full. Both
     * forms recur, in KC_SUMMERY_START_UP and SB_KNOWLEDGE_CENTER, so a search for one spelling
     * finds only the keys written that way.
     */
    public static final String ENABLE_KC_OFFLINE = "ENABLE_KC_OFFLINE";
    public static final String INCLUDED_FEATURES = "INCLUDED_FEATURES";
    public static final String CUSTOMED_INBX_CARD_HEADER = "CUSTOMED_INBX_CARD_HEADER";
    public static final String ENABLE_TIME_ZONE_BASED_ON_DEVICE_SPECIFIC = "ENABLE_TIME_ZONE_BASED_ON_DEVICE_SPECIFIC";
    public static final String ENABLE_RELATED_ENTITIES_BASED_PRODUCTS = "ENABLE_RELATED_ENTITIES_BASED_PRODUCTS";

    public static final String ENABLE_GLOBAL_SEARCH_IN_SB= "ENABLE_GLOBAL_SEARCH_IN_SB";


    public static final String KC_SUMMERY_START_UP = "KC_SUMMERY_START_UP";


    /*------------------------------------------------------------------------
     Module Name : Attachments Screen Keys
    ------------------------------------------------------------------------*/


    public static final String FEATURE_DISABLE_CATEGORY  = "FEATURE_DISABLE_CATEGORY";
    /**
     * ROLE_ENTITY_RELEASE_ENABLED and ENTITYLOCKCHAT_RETRIEVE hold EntityLock_Release and
     * EntityLockChat_Retrieve, mixed case with underscores, like the names in the arrays further
     * down. They must be compared case-sensitively with that exact text, not with their field
     * names.
     */
    public static final String ROLE_ENTITY_RELEASE_ENABLED = "EntityLock_Release";
    public static final String ENTITYLOCKCHAT_RETRIEVE = "EntityLockChat_Retrieve";
    public static final String FEATURE_MULTIPLE_ATTACHMENTS = "FEATURE_MULTIPLE_ATTACHMENTS";


    /*------------------------------------------------------------------------
     Module Name :Global Activity Screen Keys
    ------------------------------------------------------------------------*/

    public static final String USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL = "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL";
    public static final String ACTIVITY_SAVE = "ACTIVITY_SAVE";
    /**
     * CONTACT_IN_BEEDIT, BE_CONTACT_EDIT near the top and CONTACT_EDIT_AVAILABLE later use
     * overlapping words in different orders. None contains another as text, so each has to be
     * named on its own.
     */
    public static final String CONTACT_IN_BEEDIT = "CONTACT_IN_BEEDIT";
    /**
     * DISABLE_CELLULAR_NETWORK_MSG_FOR_ATTACHMENTS and ENABLE_CELLULAR_NETWORK_FORM_SAVE_DAILOG
     * differ in more than their DISABLE_ or ENABLE_ start. Swapping that word in one does not
     * produce the other.
     */
    public static final String DISABLE_CELLULAR_NETWORK_MSG_FOR_ATTACHMENTS = "DISABLE_CELLULAR_NETWORK_MSG_FOR_ATTACHMENTS";
    public static final String ENABLE_CELLULAR_NETWORK_FORM_SAVE_DAILOG = "ENABLE_CELLULAR_NETWORK_FORM_SAVE_DAILOG";
    public static final String ENABLE_GLOBAL_ACTIVITY = "ENABLE_GLOBAL_ACTIVITY";
    public static final String ENABLE_EDIT_DELETE_OPTIONS_FOR_GLOBAL_COMMENTS = "ENABLE_EDIT_DELETE_OPTIONS_FOR_GLOBAL_COMMENTS";
    public static final String ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO = "ENABLE_GLOBAL_ATTCHMENTS_COMMENTS_FOR_KO";
    /**
     * FEATURE_GLOBAL_ATTACHMENTS_COMMENTS and the later HIDE_GLOBAL_ATTACHMENTS_COMMENTS_HEADER
     * both contain GLOBAL_ATTACHMENTS_COMMENTS, so contains on that fragment matches the two.
     * SB_ATTACHMENTS_COMMENTS has no GLOBAL_ and is not matched.
     * ENABLE_EDIT_DELETE_OPTIONS_FOR_GLOBAL_COMMENTS has GLOBAL_COMMENTS without ATTACHMENTS.
     */
    public static final String FEATURE_GLOBAL_ATTACHMENTS_COMMENTS = "FEATURE_GLOBAL_ATTACHMENTS_COMMENTS";

    /*------------------------------------------------------------------------
     Module Name : Side Bar Partner 360 Keys
    ------------------------------------------------------------------------*/
    public static final String ENABLE_DOWNLOAD_FOR_PRODCUT_360_CUSTOMER_360 = "ENABLE_DOWNLOAD_FOR_PRODCUT_360_CUSTOMER_360";
    /**
     * The three LEFTDRAWER keys share the ending _360_LEFTDRAWER, so endsWith on that ending
     * selects exactly these three. They differ only in the word after DISABLE_: PRODUCT, CUST and
     * CTGRY.
     */
    public static final String DISABLE_PRODUCT_360_LEFTDRAWER = "DISABLE_PRODUCT_360_LEFTDRAWER";
    public static final String DISABLE_CUST_360_LEFTDRAWER = "DISABLE_CUST_360_LEFTDRAWER";
    public static final String DISABLE_CTGRY_360_LEFTDRAWER = "DISABLE_CTGRY_360_LEFTDRAWER";
    /**
     * FEATURE_SMART_PANEL_WIZARD, ENABLE_REFINE_SEARCH_IN_SMART_PANEL and
     * FEATURE_SMART_PANEL_FOR_KNOWLEDGE_OBJECT write SMART_PANEL, while
     * FEATURE_SMARTPANEL_STRING_CONCAT_POSTDATA and FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN write
     * SMARTPANEL. A search has to try both forms.
     */
    public static final String  FEATURE_SMART_PANEL_WIZARD = "FEATURE_SMART_PANEL_WIZARD";
    public static final String LOADING_INTERMEDIATE_SCREEN = "LOADING_INTERMEDIATE_SCREEN";
    /*------------------------------------------------------------------------
    Module Name : Home Screen Keys
    ------------------------------------------------------------------------*/


    public static final String HAS_MULTI_SCAN_ITEMS = "HAS_MULTI_SCAN_ITEMS";

    /**
     * DISABLE_RIGHT_NAV_IN_HOME, HIDE_HOME_BOTTOM_BAR and FEATURE_DISABLE_HOME_PAGER begin
     * differently, so no prefix test selects them as a group. Only contains("HOME") finds them,
     * and it also returns ENABLE_NAVIGATION_FROM_DOWNLOADS_TO_HOME and
     * NAVIGATE_TO_HOME_PAGE_IN_OFFLINE.
     */
    public static final String DISABLE_RIGHT_NAV_IN_HOME = "DISABLE_RIGHT_NAV_IN_HOME";
    public static final String HIDE_HOME_BOTTOM_BAR = "HIDE_HOME_BOTTOM_BAR";
    public static final String FEATURE_DISABLE_HOME_PAGER = "FEATURE_DISABLE_HOME_PAGER";
    /**
     * ELASTIC_SEARCH_FOR_NAVMENU and FEATURE_ENABLE_ELASTICMETA share only the word ELASTIC.
     * contains("ELASTIC") finds both, but no longer common fragment does.
     */
    public static final String ELASTIC_SEARCH_FOR_NAVMENU = "ELASTIC_SEARCH_FOR_NAVMENU";
    public static final String ENABLE_OFFLINE_LEFT_MENU = "ENABLE_OFFLINE_LEFT_MENU";
    public static final String ENABLE_NAVIGATION_FROM_DOWNLOADS_TO_HOME = "ENABLE_NAVIGATION_FROM_DOWNLOADS_TO_HOME";

    public static final String FEATURE_ENABLE_ELASTICMETA = "FEATURE_ENABLE_ELASTICMETA";
    /**
     * FEATURE_LIVE_VIDEO_CONFERENCE and FEATURE_LIVE_SUPPORT share the prefix FEATURE_LIVE_.
     * FEATURE_LIVE_SUPPORT and SB_LIVE_SUPPORT both end in LIVE_SUPPORT, yet they are distinct
     * keys that only equals separates.
     */
    public static final String FEATURE_LIVE_VIDEO_CONFERENCE = "FEATURE_LIVE_VIDEO_CONFERENCE";

    /*------------------------------------------------------------------------
    Module Name : File Content Role Keys
    ------------------------------------------------------------------------*/
    public static final String FEATURE_ZIP_DOWNLOAD = "FEATURE_ZIP_DOWNLOAD";
    /**
     * FEATURE_ZIP_DOWNLOAD and FEATURE_IMAGE_ANNOTATION keep their names as text and share only
     * the FEATURE_ prefix, which many keys across the interface also carry. A FEATURE_ prefix test
     * therefore cannot isolate this pair.
     */
    public static final String FEATURE_IMAGE_ANNOTATION = "FEATURE_IMAGE_ANNOTATION";

    /*------------------------------------------------------------------------
   Module Name : Attachment Screen Keys
   ------------------------------------------------------------------------*/
    public static final String HIDE_GLOBAL_ATTACHMENTS_COMMENTS_HEADER = "HIDE_GLOBAL_ATTACHMENTS_COMMENTS_HEADER";

    /*------------------------------------------------------------------------
  Module Name : Filter Screen Keys
  ------------------------------------------------------------------------*/
    public static final String FEATURE_SMARTPANEL_STRING_CONCAT_POSTDATA = "FEATURE_SMARTPANEL_STRING_CONCAT_POSTDATA";
    /**
     * FEATURE_REFINE_SEARCH is the start of FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY, so
     * startsWith on it accepts both. ENABLE_REFINE_SEARCH_IN_SMART_PANEL and
     * FEATURE_SUPPORT_REFINE_INBOX_SEARCH contain REFINE_ but not its full text.
     */
    public static final String FEATURE_REFINE_SEARCH = "FEATURE_REFINE_SEARCH";
    public static final String FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY = "FEATURE_REFINE_SEARCH_REMOVE_SEARCHANDAPPLY";
    public static final String ENABLE_REFINE_SEARCH_IN_SMART_PANEL = "ENABLE_REFINE_SEARCH_IN_SMART_PANEL";
    public static final String FEATURE_SMART_PANEL_FOR_KNOWLEDGE_OBJECT = "FEATURE_SMART_PANEL_FOR_KNOWLEDGE_OBJECT";


    /*------------------------------------------------------------------------
  Module Name : Global Filter Screen Keys
  ------------------------------------------------------------------------*/
    public static final String FILTER_CHANGES_BASED_ON_FACET_POSITION = "FILTER_CHANGES_BASED_ON_FACET_POSITION";
    public static final String FEATURE_GLOBAL_PRODUCT_FILTER = "FEATURE_GLOBAL_PRODUCT_FILTER";
    /**
     * FEATURE_PRODUCTFILTER_PRODUCT_SERIAL_NUMBER_INCLUDE writes PRODUCTFILTER as one word, so it
     * does not contain the PRODUCT_FILTER of FEATURE_GLOBAL_PRODUCT_FILTER.
     * FILTER_CHANGES_BASED_ON_FACET_POSITION has no FEATURE_ prefix at all.
     */
    public static final String FEATURE_PRODUCTFILTER_PRODUCT_SERIAL_NUMBER_INCLUDE = "FEATURE_PRODUCTFILTER_PRODUCT_SERIAL_NUMBER_INCLUDE";

    public static final String FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN = "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN";

    /*------------------------------------------------------------------------
  Module Name : KnowledgeOfmElement Screen Keys
  ------------------------------------------------------------------------*/

    public static final String FEATURE_ENABLE_SOFTWARE_REGISTRATION = "FEATURE_ENABLE_SOFTWARE_REGISTRATION";


    /*------------------------------------------------------------------------
    Module Name : Scan Screen Keys
    ------------------------------------------------------------------------*/
    public static final String SO_MENU_ITEM_ATTENDENCE = "SO_MENU_ITEM_ATTENDENCE";
    /**
     * A status key cannot always be formed by appending _STATUS to its action key.
     * SO_MENU_ITEM_CREATE_PO has SO_MENU_ITEM_CREATE_PO_STATUS, but SO_MENU_ITEM_SUBMIT_TECHNICIAN
     * has SO_MENU_ITEM_SUBMIT_STATUS_TECHNICIAN and SO_MENU_ITEM_PRINT_INVOICE has
     * SO_MENU_ITEM_STATUS_PRINT_INVOICE, so code that pairs them must name both fields.
     */
    public static final String SO_MENU_ITEM_CREATE_PO = "SO_MENU_ITEM_CREATE_PO";
    public static final String SO_MENU_ITEM_CREATE_CLAIM = "SO_MENU_ITEM_CREATE_CLAIM";
    public static final String SO_MENU_ITEM_CREATE_PARTS_RETURN = "SO_MENU_ITEM_CREATE_PARTS_RETURN";
    public static final String SO_MENU_ITEM_PRINT_INVOICE = "SO_MENU_ITEM_PRINT_INVOICE";
    public static final String SO_MENU_ITEM_CREATE_INSPECTION = "SO_MENU_ITEM_CREATE_INSPECTION";
    /**
     * REMOVE_SCAN_ICON_IN_ACTIONBAR, FEATURE_SCAN_ICON_IN_ACTIONBAR and the two LOOKUP keys after
     * them all end in SCAN_ICON_IN_ACTIONBAR, so endsWith on that text matches all four.
     * FORCE_HIDE_SCAN_ICON matches none of those endings.
     */
    public static final String REMOVE_SCAN_ICON_IN_ACTIONBAR = "REMOVE_SCAN_ICON_IN_ACTIONBAR";
    public static final String FEATURE_SCAN_ICON_IN_ACTIONBAR = "FEATURE_SCAN_ICON_IN_ACTIONBAR";
    public static final String REMOVE_LOOKUP_SCAN_ICON_IN_ACTIONBAR = "REMOVE_LOOKUP_SCAN_ICON_IN_ACTIONBAR";
    public static final String FEATURE_LOOKUP_SCAN_ICON_IN_ACTIONBAR = "FEATURE_LOOKUP_SCAN_ICON_IN_ACTIONBAR";
    public static final String FORCE_HIDE_SCAN_ICON = "FORCE_HIDE_SCAN_ICON";
    public static final String SO_MENU_ITEM_CLOSED_DEALER = "SO_MENU_CLOSED_DEALER";
    /**
     * Role words sit either last, as in SO_MENU_ITEM_STOP_WORK_ADMIN, or before _STATUS, as in
     * SO_MENU_ITEM_DELETE_ADMIN_STATUS. Code that collects every admin key cannot rely on
     * endsWith("_ADMIN") and must name the fields.
     */
    public static final String SO_MENU_ITEM_CLOSED_ADMIN = "SO_MENU_ITEM_CLOSED_ADMIN";
    public static final String SO_MENU_ITEM_AUDIT = "SO_MENU_ITEM_AUDIT";
    public static final String SO_MENU_ITEM_STOP_WORK_DEALER = "SO_MENU_ITEM_STOP_WORK_DEALER";
    public static final String SO_MENU_ITEM_STOP_WORK_TECHNICIAN = "SO_MENU_ITEM_STOP_WORK_TECHNICIAN";
    public static final String SO_MENU_ITEM_STOP_WORK_ADMIN = "SO_MENU_ITEM_STOP_WORK_ADMIN";
    public static final String SO_MENU_ITEM_SAVE = "SO_MENU_ITEM_SAVE";
    public static final String SO_MENU_ITEM_REJECT_TECHNICIAN = "SO_MENU_ITEM_REJECT_TECHNICIAN";
    public static final String SO_MENU_ITEM_REJECT_DEALER = "SO_MENU_ITEM_REJECT_DEALER";
    public static final String SO_MENU_ITEM_RESOLVED = "SO_MENU_ITEM_RESOLVED";
    public static final String SO_MENU_ITEM_NEED_INFO = "SO_MENU_ITEM_NEED_INFO";
    public static final String SO_MENU_ITEM_UNALLOCATE_DEALER = "SO_MENU_ITEM_UNALLOCATE_DEALER";
    public static final String SO_MENU_ITEM_COMPLETED_STATUS_TECHNICIAN = "SO_MENU_ITEM_COMPLETED_STATUS_TECHNICIAN";
    public static final String SO_MENU_ITEM_SUBMIT_TECHNICIAN = "SO_MENU_ITEM_SUBMIT_TECHNICIAN";
    public static final String SO_MENU_ITEM_DELETE_TECHNICIAN = "SO_MENU_ITEM_DELETE_TECHNICIAN";
    public static final String SO_MENU_ITEM_IN_WORK_TECHNICIAN = "SO_MENU_ITEM_IN_WORK_TECHNICIAN";
    public static final String SO_MENU_ITEM_COMPLETED_STATUS_DEALER = "SO_MENU_ITEM_COMPLETED_STATUS_DEALER";
    public static final String SO_MENU_ITEM_SUBMIT_DEALER = "SO_MENU_ITEM_SUBMIT_DEALER";
    public static final String SO_MENU_ITEM_DELETE_DEALER = "SO_MENU_ITEM_DELETE_DEALER";
    public static final String SO_MENU_ITEM_IN_WORK_DEALER = "SO_MENU_ITEM_IN_WORK_DEALER";
    public static final String SO_MENU_ITEM_COMPLETED_STATUS_ADMIN = "SO_MENU_ITEM_COMPLETED_STATUS_ADMIN";
    public static final String SO_MENU_ITEM_SUBMIT_ADMIN = "SO_MENU_ITEM_SUBMIT_ADMIN";
    public static final String SO_MENU_ITEM_DELETE_ADMIN = "SO_MENU_ITEM_DELETE_ADMIN";
    public static final String SO_MENU_ITEM_IN_WORK_ADMIN = "SO_MENU_ITEM_IN_WORK_ADMIN";
    public static final String SO_MENU_ITEM_COPY = "SO_MENU_ITEM_COPY";
    public static final String SO_MENU_ITEM_IN_WORK_CALANDER = "SO_MENU_ITEM_IN_WORK_CALANDER";
    public static final String SO_MENU_ITEM_SIGNATURE = "SO_MENU_ITEM_SIGNATURE";
    public static final String SO_MENU_ITEM_DELETE_CUSTOMER = "SO_MENU_ITEM_DELETE_CUSTOMER";
    public static final String SO_MENU_ITEM_REJECT_ADMIN = "SO_MENU_ITEM_REJECT_ADMIN";
    public static final String SO_MENU_ITEM_REJECT_TECHNICIAN_STATUS = "SO_MENU_ITEM_REJECT_TECHNICIAN_STATUS";
    public static final String SO_MENU_ITEM_REJECT_DEALER_STATUS = "SO_MENU_ITEM_REJECT_DEALER_STATUS";
    public static final String SO_MENU_ITEM_RESOLVED_STATUS = "SO_MENU_ITEM_RESOLVED_STATUS";
    public static final String SO_MENU_ITEM_NEED_INFO_STATUS = "SO_MENU_ITEM_NEED_INFO_STATUS";
    public static final String SO_MENU_ITEM_SAVE_STATUS = "SO_MENU_ITEM_SAVE_STATUS";
    public static final String SO_MENU_ITEM_STOP_WORK_DEALER_STATUS = "SO_MENU_ITEM_STOP_WORK_DEALER_STATUS";
    public static final String SO_MENU_ITEM_STOP_WORK_TECHNICIAN_STATUS = "SO_MENU_ITEM_STOP_WORK_TECHNICIAN_STATUS";
    public static final String SO_MENU_ITEM_STOP_WORK_ADMIN_STATUS = "SO_MENU_ITEM_STOP_WORK_ADMIN_STATUS";
    public static final String SO_MENU_ITEM_UNALLOCATE_STATUS_DEALER = "SO_MENU_ITEM_UNALLOCATE_STATUS_DEALER";
    public static final String SO_MENU_ITEM_SUBMIT_STATUS_TECHNICIAN = "SO_MENU_ITEM_SUBMIT_STATUS_TECHNICIAN";
    public static final String SO_MENU_ITEM_DELETE_TECHNICIAN_STATUS = "SO_MENU_ITEM_DELETE_TECHNICIAN_STATUS";
    public static final String SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN = "SO_MENU_ITEM_IN_WORK_STATUS_TECHNICIAN";
    public static final String SO_MENU_ITEM_SUBMIT_STATUS_DEALER = "SO_MENU_ITEM_SUBMIT_STATUS_DEALER";
    public static final String SO_MENU_ITEM_DELETE_DEALER_STATUS = "SO_MENU_ITEM_DELETE_DEALER_STATUS";
    public static final String SO_MENU_ITEM_IN_WORK_STATUS_DEALER = "SO_MENU_ITEM_IN_WORK_STATUS_DEALER";
    public static final String SO_MENU_ITEM_SUBMIT_STATUS_ADMIN = "SO_MENU_ITEM_SUBMIT_STATUS_ADMIN";
    public static final String SO_MENU_ITEM_DELETE_ADMIN_STATUS = "SO_MENU_ITEM_DELETE_ADMIN_STATUS";
    public static final String SO_MENU_ITEM_IN_WORK_STATUS_ADMIN = "SO_MENU_ITEM_IN_WORK_STATUS_ADMIN";
    public static final String SO_MENU_ITEM_REJECT_ADMIN_STATUS = "SO_MENU_ITEM_REJECT_ADMIN_STATUS";
    public static final String SO_MENU_ITEM_DELETE_CUSTOMER_STATUS = "SO_MENU_ITEM_DELETE_CUSTOMER_STATUS";
    public static final String SO_MENU_ITEM_CREATE_PO_STATUS = "SO_MENU_ITEM_CREATE_PO_STATUS";
    public static final String SO_MENU_ITEM_CREATE_CLAIM_STATUS = "SO_MENU_ITEM_CREATE_CLAIM_STATUS";
    public static final String SO_MENU_ITEM_CREATE_PARTS_RETURN_STATUS = "SO_MENU_ITEM_CREATE_PARTS_RETURN_STATUS";
    public static final String SO_MENU_ITEM_STATUS_PRINT_INVOICE = "SO_MENU_ITEM_STATUS_PRINT_INVOICE";
    public static final String SO_MENU_ITEM_CREATE_INSPECTION_STATUS = "SO_MENU_ITEM_CREATE_INSPECTION_STATUS";
    public static final String SO_MENU_ITEM_ATTENDENCE_STATUS = "SO_MENU_ITEM_ATTENDENCE_STATUS";
    public static final String SO_MENU_ITEM_CLOSED_DEALER_STATUS = "SO_MENU_ITEM_CLOSED_DEALER_STATUS";
    public static final String SO_MENU_ITEM_CLOSED_ADMIN_STATUS = "SO_MENU_ITEM_CLOSED_ADMIN_STATUS";
    public static final String SO_MENU_ITEM_AUDIT_STATUS = "SO_MENU_ITEM_AUDIT_STATUS";
    public static final String SO_MENU_ITEM_CANCEL = "SO_MENU_ITEM_CANCEL";
    public static final String SO_MENU_ITEM_CANCEL_STATUS = "SO_MENU_ITEM_CANCEL_STATUS";
    /**
     * SO_MENU_ITEM_CANCEL has SO_MENU_ITEM_CANCEL_STATUS, but no plain SO_MENU_ITEM_UNALLOCATE
     * field exists for this status. The nearest plain key is SO_MENU_ITEM_UNALLOCATE_DEALER, whose
     * status is SO_MENU_ITEM_UNALLOCATE_STATUS_DEALER.
     */
    public static final String SO_MENU_ITEM_UNALLOCATE_STATUS = "SO_MENU_ITEM_UNALLOCATE_STATUS";
    /**
     * The value SOPrice_Hide is mixed case and shorter than the field name, so a search must look
     * for SOPrice_Hide rather than ROLE_SO_PRICE_HIDE. Like the array entries below, it has to be
     * compared in exactly that case.
     */
    public static final String ROLE_SO_PRICE_HIDE = "SOPrice_Hide";
    public static final String SO_START_WORK_BLSTR = "SO_START_WORK_BLSTR";
    /**
     * Here final fixes only the array reference. The elements can be reassigned by any code, and a
     * write such as SO_COPY_ROLES_BLSTR[0] = x is seen by every reader in the running program.
     * Array contents are not compile-time constants, so they are read at run time rather than
     * copied into calling classes.
     */
    public static final String[] SO_COPY_ROLES_BLSTR = new String[]{"ServiceOrder_CCO_Save"};
    /**
     * This array holds two names, and the arrays on either side hold one each.
     * Arrays.asList(SO_CREATE_FGR_ROLES_BLSTR).contains(x) is true for ServiceOrder_Save or
     * ServiceOrder_User_Save. It is false for ServiceOrder_CCO_Save, which appears only in
     * SO_COPY_ROLES_BLSTR.
     */
    public static final String[] SO_CREATE_FGR_ROLES_BLSTR = new String[]{"ServiceOrder_Save", "ServiceOrder_User_Save"};
    public static final String[] SO_CREATE_INSP_ROLES_BLSTR = new String[]{"PMSTickets_SDE_Retrieve"};
    public static final String[] SO_CREATE_NO_FGR_ROLES_BLSTR = new String[]{"ServiceCalendarUser_Retrieve"};
    /**
     * The text equals the only element of SO_CREATE_NO_FGR_ROLES_BLSTR, but the array was built
     * from its own literal, so reassigning that element leaves this field as it is. It also
     * differs from the upper-case SO_CALENDER_USER_RETRIEVE further down.
     */
    public static final String SERVICECALENDARUSER_RETRIEVE = "ServiceCalendarUser_Retrieve";
    /**
     * SO_TECHNICIAN_ROLE, SO_ADMIN_ROLE and SO_DEALER_ROLE hold upper-case texts, so none of them
     * equals any mixed-case name in the arrays above. SQ_DEALER_AND_ADMIN_ROLES begins with SQ_,
     * not SO_, and a prefix search on SO_ misses it.
     */
    public static final String SO_TECHNICIAN_ROLE = "SO_TECHNICIAN_ROLE";
    public static final String SO_ADMIN_ROLE = "SO_ADMIN_ROLE";
    public static final String SO_DEALER_ROLE = "SO_DEALER_ROLE";
    public static final String SQ_DEALER_AND_ADMIN_ROLES = "SQ_DEALER_AND_ADMIN_ROLES";
    /**
     * Status keys in this run insert STATUS before the trailing _BLSTR: SO_ACCEPT_BLSTR matches by
     * name SO_ACCEPT_STATUS_BLSTR, not SO_ACCEPT_BLSTR_STATUS. SO_DELETE_STATUS_TECH_BLSTR places
     * it earlier still, so no single string rule produces every status key.
     */
    public static final String SO_ACCEPT_STATUS_BLSTR = "SO_ACCEPT_STATUS_BLSTR";
    public static final String SO_ASSIGN_STATUS_BLSTR = "SO_ASSIGN_STATUS_BLSTR";
    public static final String SO_REJECT_STATUS_BLSTR = "SO_REJECT_STATUS_BLSTR";
    public static final String SO_DISPATCH_STATUS_BLSTR = "SO_DISPATCH_STATUS_BLSTR";
    public static final String SO_COMPLETED_STATUS_BLSTR = "SO_COMPLETED_STATUS_BLSTR";
    public static final String SO_CREATE_CHECKLIST_STATUS_BLSTR = "SO_CREATE_CHECKLIST_STATUS_BLSTR";
    public static final String SO_START_WORK_STATUS_BRANCH_BLSTR = "SO_START_WORK_STATUS_BRANCH_BLSTR";
    public static final String SO_CANCEL_STATUS_BLSTR = "SO_CANCEL_STATUS_BLSTR";
    /**
     * SO_START_WORK_STATUS_BLSTR and SO_START_WORK_STATUS_BRANCH_BLSTR share the start
     * SO_START_WORK_STATUS_, so a prefix test on that text matches both. SO_START_WORK_BLSTR does
     * not start that way.
     */
    public static final String SO_START_WORK_STATUS_BLSTR = "SO_START_WORK_STATUS_BLSTR";
    public static final String SO_ACCEPT_BLSTR = "SO_ACCEPT_BLSTR";
    public static final String SO_ASSIGN_BLSTR = "SO_ASSIGN_BLSTR";
    public static final String SO_REJECT_BLSTR = "SO_REJECT_BLSTR";
    public static final String SO_DISPATCH_BLSTR = "SO_DISPATCH_BLSTR";
    public static final String SO_COMPLETED_BLSTR = "SO_COMPLETED_BLSTR";
    public static final String SO_DELETE_TECH_BLSTR = "SO_DELETE_TECH_BLSTR";
    public static final String SO_CANCEL_BLSTR = "SO_CANCEL_BLSTR";
    public static final String SO_CREATE_CHECKLIST_BLSTR = "SO_CREATE_CHECKLIST_BLSTR";
    public static final String SO_DELETE_STATUS_TECH_BLSTR = "SO_DELETE_STATUS_TECH_BLSTR";
    public static final String SO_SAVE_UNALWD_STATUS_BLSTR = "SO_SAVE_UNALWD_STATUS_BLSTR";
    public static final String SO_DELETE_ADMIN_BLSTR = "SO_DELETE_ADMIN_BLSTR";
    public static final String SO_DELETE_CUST_BLSTR = "SO_DELETE_CUST_BLSTR";
    public static final String SO_DELESERVICE_ORDER_INTERNAL_COMMENTSTE_DLR_BLSTR = "SO_DELETE_DLR_BLSTR";
    public static final String SO_DELETE_STATUS_ADMIN_BLSTR = "SO_DELETE_STATUS_ADMIN_BLSTR";
    public static final String SO_DELETE_STATUS_CUST_BLSTR = "SO_DELETE_STATUS_CUST_BLSTR";
    public static final String SO_DELETE_STATUS_DLR_BLSTR = "SO_DELETE_STATUS_DLR_BLSTR";
    /**
     * Brackets after the field name give the same type as String[] written before it, so this is a
     * one-dimensional array of two names. It is shared and its elements can be reassigned, like
     * the arrays above.
     */
    public static final String CHECKLIST_ROLES_BLSTR[] = new String[]{"InspectionForm_Save", "InspectionForm_User_Save"};
    public static final String ENABLE_GUIDED_MAP = "ENABLE_GUIDED_MAP";
    public static final String NAVIGATE_TO_HOME_PAGE_IN_OFFLINE = "NAVIGATE_TO_HOME_PAGE_IN_OFFLINE";

    /*------------------------------------------------------------------------
    Module Name :Add and Edit Partsorder Filter / Remove Part Item
    ------------------------------------------------------------------------*/

    public static final String SUPPORT_REQUEST_TYPE_VALIDATION = "SUPPORT_REQUEST_TYPE_VALIDATION";
    /*------------------------------------------------------------------------
    Module Name :Generic Pulldown Filter
    ------------------------------------------------------------------------*/
    public static final String SUPPORT_REQUESTOR_EXTENSION_ADDRESS = "SUPPORT_REQUESTOR_EXTENSION_ADDRESS";
    /**
     * FEATURE_HIDE_PROGRESS_COUNT and FEATURE_SHOW_PROGRESS_COUNT_FOR_SECTIONS are independent
     * texts. Nothing here makes one the opposite of the other, so how both interact depends
     * entirely on the code that reads them.
     */
    public static final String FEATURE_HIDE_PROGRESS_COUNT = "FEATURE_HIDE_PROGRESS_COUNT";
    public static final String FEATURE_SHOW_PROGRESS_COUNT_FOR_SECTIONS = "FEATURE_SHOW_PROGRESS_COUNT_FOR_SECTIONS";
    public static final String FEATURE_HIDE_CALENDER_ICON_ON_CARD = "FEATURE_HIDE_CALENDER_ICON_ON_CARD";

    public static final String PWD_CAN_VIEW = "PWD_CAN_VIEW";
    public static final String ENABLE_STACKED_NOTIFICATIONS  = "ENABLE_STACKED_NOTIFICATIONS";


    /*------------------------------------------------------------------------
   Module Name : Registration Generic Module
   ------------------------------------------------------------------------*/

    public static final String REGISTRATION_INBOX = "REGISTRATION_INBOX";
    /**
     * This key sits in the registration section but starts with PROD_INFO_, so prefix searches on
     * REGISTRATION_ skip it. It also writes DWNLD, unlike the DOWNLOAD spelling in
     * FEATURE_ZIP_DOWNLOAD and SB_DOWNLOADS.
     */
    public static final String PROD_INFO_WARRANTY_ENABLE_DWNLD_BTN = "PROD_INFO_WARRANTY_ENABLE_DWNLD_BTN";
    public static final String REGISTRATION_NEW = "REGISTRATION_NEW";
    public static final String REGISTRATION_EDIT = "REGISTRATION_EDIT";
    public static final String REGISTRATION_SAVE = "REGISTRATION_SAVE";
    public static final String REGISTRATION_SUBMIT = "REGISTRATION_SUBMIT";
    public static final String REGISTRATION_DELETE = "REGISTRATION_DELETE";
    /**
     * REGISTRATION_REGISTER_STATUS and REGISTRATION_REGISTERED_STATUS differ by ED.
     * REGISTRATION_REGISTER, declared later, is a prefix of both, so
     * startsWith(REGISTRATION_REGISTER) accepts them together.
     */
    public static final String REGISTRATION_REGISTER_STATUS = "REGISTRATION_REGISTER_STATUS";
    public static final String REGISTRATION_RELATED = "REGISTRATION_RELATED";
    public static final String REGISTRATION_USER_WQ = "REGISTRATION_USER_WQ";
    public static final String REGISTRATION_APPROVER = "REGISTRATION_APPROVER";
    public static final String REGISTRATION_LIST_VIEW = "REGISTRATION_LIST_VIEW";
    /**
     * REGISTRATION_WORK_QUEUE and REGISTRATION_USER_WQ above are separate keys. The second
     * abbreviates to WQ, as do the mixed-case ...WQ_Retrieve fields later, so
     * endsWith("_WORK_QUEUE") finds only the first.
     */
    public static final String REGISTRATION_WORK_QUEUE = "REGISTRATION_WORK_QUEUE";
    public static final String REGISTRATION_REOPNED_STATUS = "REGISTRATION_REOPNED_STATUS";
    public static final String REGISTRATION_REJECTED_STATUS = "REGISTRATION_REJECTED_STATUS";
    public static final String REGISTRATION_EDIT_STATUS = "REGISTRATION_EDIT_STATUS";
    public static final String REGISTRATION_SAVE_STATUS = "REGISTRATION_SAVE_STATUS";
    public static final String REGISTRATION_NEEDINFO_STATUS = "REGISTRATION_NEEDINFO_STATUS";
    public static final String REGISTRATION_COPY_STATUS = "REGISTRATION_COPY_STATUS";
    public static final String REGISTRATION_DELETE_STATUS = "REGISTRATION_DELETE_STATUS";
    public static final String REGISTRATION_SUBMIT_STATUS = "REGISTRATION_SUBMIT_STATUS";
    /**
     * REGISTRATION_EDIT_REGISTERED begins both its _ADMIN and _DEALER variants. REGISTRATION_EDIT
     * begins those three and REGISTRATION_EDIT_STATUS, so startsWith(REGISTRATION_EDIT) accepts
     * five fields, itself included.
     */
    public static final String REGISTRATION_EDIT_REGISTERED = "REGISTRATION_EDIT_REGISTERED";
    public static final String REGISTRATION_EDIT_REGISTERED_ADMIN = "REGISTRATION_EDIT_REGISTERED_ADMIN";
    public static final String REGISTRATION_EDIT_REGISTERED_DEALER = "REGISTRATION_EDIT_REGISTERED_DEALER";
    public static final String REGISTRATION_REGISTERED_STATUS = "REGISTRATION_REGISTERED_STATUS";
    public static final String REGISTRATION_REPLACE = "REGISTRATION_REPLACE";
    public static final String REGISTRATION_REGISTER = "REGISTRATION_REGISTER";
    public static final String REGISTRATION_REPLACED_STATUS = "REGISTRATION_REPLACED_STATUS";
    /**
     * REGISTRATION_STOLEN and its _STATUS form are separate from PRODUCT_SERIAL_STOLEN and
     * MENU_ITEM_REPORT_STOLEN declared later. contains("STOLEN") groups all four; each exact check
     * reads only one.
     */
    public static final String REGISTRATION_STOLEN = "REGISTRATION_STOLEN";
    public static final String REGISTRATION_STOLEN_STATUS = "REGISTRATION_STOLEN_STATUS";
    /**
     * REGISTRATION_TRANSFER is the start of REGISTRATION_TRANSFERRED_STATUS, so
     * startsWith(REGISTRATION_TRANSFER) accepts both. REGISTRATION_BULK_TRANSFER only ends in
     * TRANSFER and is not matched.
     */
    public static final String REGISTRATION_TRANSFER = "REGISTRATION_TRANSFER";
    public static final String REGISTRATION_RETRIEVE = "REGISTRATION_RETRIEVE";
    public static final String REGISTRATION_TRANSFERRED_STATUS = "REGISTRATION_TRANSFERRED_STATUS";
    public static final String REGISTRATION_REOPEN = "REGISTRATION_REOPEN";
    public static final String REGISTRATION_REASON_STATUS = "REGISTRATION_REASON_STATUS";
    public static final String REGISTRATION_REASON = "REGISTRATION_REASON";
    public static final String REGISTRATION_INTERNAL_COMMENTS = "REGISTRATION_INTERNAL_COMMENTS";
    public static final String REGISTRATION_SERIAL_REFINE_EQ = "REGISTRATION_SERIAL_REFINE_EQ";
    public static final String REGISTRATION_CUST_PROD_SERIAL_LOOKUP = "REGISTRATION_CUST_PROD_SERIAL_LOOKUP";
    public static final String REGISTRATION_BULK_TRANSFER = "REGISTRATION_BULK_TRANSFER";
    public static final String REGISTARTION_WITH_META = "REGISTARTION_WITH_META";
    /**
     * INSPECTION_, SUPPORT_ and REGISTRATION_META_BASED_INBOX share the ending _META_BASED_INBOX,
     * so endsWith on it selects exactly these three. The keys around them end in _WITH_META and
     * are not matched.
     */
    public static final String INSPECTION_META_BASED_INBOX = "INSPECTION_META_BASED_INBOX";
    public static final String SUPPORT_META_BASED_INBOX ="SUPPORT_META_BASED_INBOX";
    public static final String REGISTRATION_META_BASED_INBOX = "REGISTRATION_META_BASED_INBOX";
    public static final String SUPPORT_WITH_META ="SUPPORT_WITH_META";
    public static final String INSPECTION_WITH_META = "INSPECTION_WITH_META";
    /**
     * The value GenerateSO is mixed case and unrelated to the field name. It has the same shape as
     * GeneratePartsOrder in RMA_GENERATE_PARTS_ORDER_ROLES, and its text differs from
     * SUPPORT_CREATE_SO and PARTS_SUPPORT_CREATE_SO.
     */
    public static final String CREATE_SO_SECURITY = "GenerateSO";
    public static final String SUPPORT_REJECT = "SUPPORT_REJECT";
    public static final String SUPPORT_REASON = "SUPPORT_REASON";
    /**
     * SO_CLOSE_USER_SAVE has SO_CLOSE_USER_SAVE_STATUS, but no SO_CLOSE_SAVE field exists for
     * SO_CLOSE_SAVE_STATUS. All three begin with SO_CLOSE_, which SERVICE_ORDER_CLOSE, later, does
     * not.
     */
    public static final String SO_CLOSE_USER_SAVE = "SO_CLOSE_USER_SAVE";
    public static final String SO_CLOSE_SAVE_STATUS ="SO_CLOSE_SAVE_STATUS" ;
    public static final String SO_CLOSE_USER_SAVE_STATUS = "SO_CLOSE_USER_SAVE_STATUS";
    public static final String SO_CALENDER_USER_RETRIEVE = "SO_CALENDER_USER_RETRIEVE";
    /**
     * SUPPORT_REJECT_STATUS, SUPPORT_NEED_INFO_STATUS, SUPPORT_SAVE_STATUS and
     * SUPPORT_RESOLVED_STATUS are declared here, while SUPPORT_NEED_INFO and SUPPORT_RESOLVED sit
     * in the support section near the end. Finding a key's status partner means searching both
     * places.
     */
    public static final String SUPPORT_REJECT_STATUS = "SUPPORT_REJECT_STATUS";
    public static final String SUPPORT_REASON_STATUS = "SUPPORT_REASON_STATUS";
    public static final String SUPPORT_NEED_INFO_STATUS = "SUPPORT_NEED_INFO_STATUS";
    public static final String SUPPORT_SAVE = "SUPPORT_SAVE";
    public static final String SUPPORT_SAVE_STATUS ="SUPPORT_SAVE_STATUS";
    public static final String SUPPORT_RESOLVED_STATUS = "SUPPORT_RESOLVED_STATUS";
    /**
     * PARTS_SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME ends with the whole text of
     * SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME. Any endsWith or contains test on the shorter key
     * therefore matches both; equals keeps them apart.
     */
    public static final String SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME = "SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME";
    public static final String PARTS_SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME = "PARTS_SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME";
    /**
     * FEATURE_REGISTRATION_SHIP_DATE.endsWith(REGISTRATION_SHIP_DATE) is true, and likewise for
     * the SALES_ORDER pair. FEATURE_REGISTRATION_HIDE_SHIP_DATE_FOR_DEALER contains neither full
     * text.
     */
    public static final String REGISTRATION_SHIP_DATE = "REGISTRATION_SHIP_DATE";
    public static final String REGISTRATION_SALES_ORDER = "REGISTRATION_SALES_ORDER";
    /**
     * REGISTRATION_CUST_TYPE_DEFAULT, FEATURE_REG_CUSTTYPE_DEFAULT and FEATURE_REG_TYPE_DEFAULT
     * are three different texts. They share only the ending TYPE_DEFAULT, which
     * endsWith("TYPE_DEFAULT") matches in all three.
     */
    public static final String REGISTRATION_CUST_TYPE_DEFAULT = "REGISTRATION_CUST_TYPE_DEFAULT";
    public static final String MY_PRODUCTS_SEARCH_STATUS = "MY_PRODUCTS_SEARCH_STATUS";

    public static final String FEATURE_REG_PART_SEARCH_CRITERIA = "FEATURE_REG_PART_SEARCH_CRITERIA";
    public static final String FEATURE_REG_CUST_CODE_NON_EDIT = "FEATURE_REG_CUST_CODE_NON_EDIT";
    public static final String FEATURE_REG_SERIAL_SEACH_CRITERIA = "FEATURE_REG_SERIAL_SEACH_CRITERIA";
    public static final String FEATURE_REG_ADDINFO_APP_HIDE = "FEATURE_REG_ADDINFO_APP_HIDE";
    public static final String FEATURE_REG_TYPE_DEFAULT = "FEATURE_REG_TYPE_DEFAULT";
    public static final String FEATURE_REG_CUST_REGDATE_HIDE = "FEATURE_REG_CUST_REGDATE_HIDE";
    public static final String FEATURE_REG_REL_WTSTDATE_HIDE = "FEATURE_REG_REL_WTSTDATE_HIDE";
    /**
     * FEATURE_REG_DEALER_CUSTINFO_DISABLE and REGISTRATION_CUSTINFO_DEALER_DISABLE hold the same
     * words in a different order with a different start. They are distinct keys, and neither
     * contains the other.
     */
    public static final String FEATURE_REG_DEALER_CUSTINFO_DISABLE = "FEATURE_REG_DEALER_CUSTINFO_DISABLE";
    public static final String REGISTRATION_CUSTINFO_DEALER_DISABLE = "REGISTRATION_CUSTINFO_DEALER_DISABLE";
    public static final String FEATURE_REG_STATUS_DEALER_ADMIN = "FEATURE_REG_STATUS_DEALER_ADMIN";

    public static final String FEATURE_REG_CUSTTYPE_DEFAULT = "FEATURE_REG_CUSTTYPE_DEFAULT";
    public static final String FEATURE_REG_CUSTTYPE_HIDE = "FEATURE_REG_CUSTTYPE_HIDE";
    /**
     * endsWith("_POPULATE") matches FEATURE_REG_CUST_POPULATE and the contact populate keys below,
     * but not REGISTRATION_CUSTINFO_PREPOPULATE, whose last nine characters are EPOPULATE.
     */
    public static final String FEATURE_REG_CUST_POPULATE  = "FEATURE_REG_CUST_POPULATE";
    public static final String REGISTRATION_CUSTINFO_PREPOPULATE = "REGISTRATION_CUSTINFO_PREPOPULATE";
    public static final  String FEATURE_BACKGROUND_IMAGE = "FEATURE_BACKGROUND_IMAGE";

    public static final String FEATURE_REGISTRATION_DISABLE_DISTRIBUTION_PARTNER_TYPE = "FEATURE_REGISTRATION_DISABLE_DISTRIBUTION_PARTNER_TYPE";
    public static final String FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER = "FEATURE_REGISTRATION_HIDE_SALES_ORDER_FOR_DEALER";
    public static final String FEATURE_REGISTRATION_HIDE_SHIP_DATE_FOR_DEALER = "FEATURE_REGISTRATION_HIDE_SHIP_DATE_FOR_DEALER";
    public static final String FEATURE_REGISTRATION_POPULATE_DISTRIBUTION_PARTNER_FOR_CUSTOMER = "FEATURE_REGISTRATION_POPULATE_DISTRIBUTION_PARTNER_FOR_CUSTOMER";
    public static final String FEATURE_REGISTRATION_REOPEN_OPTION = "FEATURE_REGISTRATION_REOPEN_OPTION";
/*------------------------------------------------------------------------
   Module Name : Contacts To Registration
   ------------------------------------------------------------------------*/
    public static final String REGISTRATION_DEALER_DIST_CONT_POPULATE = "REGISTRATION_DEALER_DIST_CONT_POPULATE";
    /**
     * REGISTRATION_DEALER_DIST_VALIDATE and FEATURE_DEALER_DIST_VALIDATE share the ending
     * DEALER_DIST_VALIDATE. The populate pair differs by PARTNER_, which appears only in the
     * FEATURE_ form.
     */
    public static final String REGISTRATION_DEALER_DIST_VALIDATE = "REGISTRATION_DEALER_DIST_VALIDATE";
    public static final String FEATURE_DEALER_DIST_PARTNER_CONT_POPULATE = "FEATURE_DEALER_DIST_PARTNER_CONT_POPULATE";
    public static final String FEATURE_DEALER_DIST_VALIDATE = "FEATURE_DEALER_DIST_VALIDATE";
    public static final String FEATURE_REGISTRATION_HIDE_USAGE  = "FEATURE_REGISTRATION_HIDE_USAGE";
    public static final String FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW  = "FEATURE_KC_SUPPORT_DOCSHARE_WITHOUT_WEBVIEW";
    public static final String FEATURE_REGISTRATION_RELATED  = "FEATURE_REGISTRATION_RELATED";
    public static final String INTERNAL_GROUP = "INTERNAL_GROUP";
    public static final String HIDE_GRID_IN_PRODUCT_360 = "HIDE_GRID_IN_PRODUCT_360";

    /**
     * The run from here holds seven keys ending in _CLIENT and one ending in _SHOW_KC.
     * endsWith("_CLIENT") selects the seven, and each still has to be compared exactly to read one
     * of them.
     */
    public static final String FEATURE_BLUESTAR_CLIENT = "FEATURE_BLUESTAR_CLIENT";
    public static final String FEATURE_AGCO_CLIENT = "FEATURE_AGCO_CLIENT";
    public static final String FEATURE_ELECTROLUX_CLIENT = "FEATURE_ELECTROLUX_CLIENT";
    public static final String FEATURE_HP_CLIENT = "FEATURE_HP_CLIENT";
    public static final String FEATURE_KCMA_CLIENT = "FEATURE_KCMA_CLIENT";
    public static final String FEATURE_TRIMBLE_CLIENT = "FEATURE_TRIMBLE_CLIENT";
    public static final String FEATURE_TRIMBLE_SHOW_KC = "FEATURE_TRIMBLE_SHOW_KC";
    public static final String FEATURE_WEBER_CLIENT = "FEATURE_WEBER_CLIENT";
/*------------------------------------------------------------------------
   Module Name : Unit Of Measurement for support request
   ------------------------------------------------------------------------*/
    public static final String FEATURE_REGISTRATION_HIDE_UNIT_OF_MEASUREMENT = "FEATURE_REGISTRATION_HIDE_UNIT_OF_MEASUREMENT";

    /*------------------------------------------------------------------------
      Module Name : Roles for hide or available paticular fileds
      ------------------------------------------------------------------------*/

    public static final String REG_HIDE_CUSTMR_SECTN_FOR_CSTMR = "REG_HIDE_CUSTMR_SECTN_FOR_CSTMR";
    public static final String FEATURE_CC_UPGRADED = "FEATURE_CC_UPGRADED";
    public static final String FORCE_USE_URBAN_AIRSHIP = "FORCE_USE_URBAN_AIRSHIP";


    /**
     * FEATURE_CC_BASE and FEATURE_CC_UPGRADED share the prefix FEATURE_CC_ but are independent
     * texts. Nothing here links them or makes them exclusive of each other.
     */
    public static final String FEATURE_CC_BASE = "FEATURE_CC_BASE";


    /*------------------------------------------------------------------------
      Module Name : Work Queue Start work function role
      ------------------------------------------------------------------------*/
    public static final String FEATURE_SUPPORT_REFINE_INBOX_SEARCH  = "FEATURE_SUPPORT_REFINE_INBOX_SEARCH";
    /**
     * WARRANTY_CLAIM_EDIT, its _STATUS partner and WARRANTY_CLAIM_INTERNAL_COMMENTS share the
     * start WARRANTY_CLAIM_, while WARRANTY_WORK_QUEUE drops CLAIM_. So
     * startsWith("WARRANTY_CLAIM_") excludes the queue key.
     */
    public static final String WARRANTY_CLAIM_EDIT = "WARRANTY_CLAIM_EDIT";
    public static final String WARRANTY_CLAIM_EDIT_STATUS = "WARRANTY_CLAIM_EDIT_STATUS";
    public static final String WARRANTY_CLAIM_INTERNAL_COMMENTS = "WARRANTY_CLAIM_INTERNAL_COMMENTS";
    public static final String WARRANTY_WORK_QUEUE = "WARRANTY_WORK_QUEUE";
    /**
     * SERVICE_PLAN_SAVE, COPY, DELETE and PRINT_PDF each have a _STATUS partner.
     * SERVICE_PLAN_WORK_QUEUE has none, and the EDIT and SUBMIT statuses have no plain partner.
     * SERVICEPLAN_INTERNAL_COMMENTS writes SERVICEPLAN as one word, so startsWith("SERVICE_PLAN_")
     * skips it.
     */
    public static final String SERVICE_PLAN_SAVE = "SERVICE_PLAN_SAVE";
    public static final String SERVICEPLAN_INTERNAL_COMMENTS = "SERVICEPLAN_INTERNAL_COMMENTS";
    public static final String SERVICE_PLAN_COPY = "SERVICE_PLAN_COPY";
    public static final String SERVICE_PLAN_DELETE = "SERVICE_PLAN_DELETE";
    public static final String SERVICE_PLAN_WORK_QUEUE = "SERVICE_PLAN_WORK_QUEUE";
    public static final String SERVICE_PLAN_SAVE_STATUS = "SERVICE_PLAN_SAVE_STATUS";
    public static final String SERVICE_PLAN_COPY_STATUS = "SERVICE_PLAN_COPY_STATUS";
    public static final String SERVICE_PLAN_DELETE_STATUS = "SERVICE_PLAN_DELETE_STATUS";
    public static final String SERVICE_PLAN_SUBMIT_STATUS = "SERVICE_PLAN_SUBMIT_STATUS";
    public static final String SERVICE_PLAN_EDIT_STATUS = "SERVICE_PLAN_EDIT_STATUS";
    public static final String SERVICE_PLAN_PRINT_PDF = "SERVICE_PLAN_PRINT_PDF";
    public static final String SERVICE_PLAN_PRINT_PDF_STATUS = "SERVICE_PLAN_PRINT_PDF_STATUS";
    /**
     * SERVICE_ORDER_CLOSE and the SO_CLOSE_ keys use the long and short forms of their start, so
     * no prefix test finds both. SUPPORT_CLOSE and PARTS_SUPPORT_CLOSE are separate texts again.
     */
    public static final String SERVICE_ORDER_CLOSE  = "SERVICE_ORDER_CLOSE";
    public static final String SERVICE_ORDER_WORK_QUEUE = "SERVICE_ORDER_WORK_QUEUE";
    public static final String SERVICE_ORDER_INTERNAL_COMMENTS = "SERVICE_ORDER_INTERNAL_COMMENTS";
    public static final String SERVICE_QUOTE_WORK_QUEUE = "SERVICE_QUOTE_WORK_QUEUE";
    public static final String SERVICE_QUOTE_INTERNAL_COMMENTS = "SERVICE_ORDER_INTERNAL_COMMENTS";
    /**
     * endsWith("_WORK_QUEUE") finds the queue keys in this run together with PARTS_ORDER_,
     * REGISTRATION_, PDI_, SUPPORT_ and PARTS_SUPPORT_WORK_QUEUE elsewhere. It does not find keys
     * that abbreviate to WQ.
     */
    public static final String FORMS_WORK_QUEUE = "FORMS_WORK_QUEUE";
    public static final String INSPECTION_WORK_QUEUE = "INSPECTION_WORK_QUEUE";
    public static final String RETURNS_WORK_QUEUE = "RETURNS_WORK_QUEUE";
    public static final String SHOW_TWO_PART_INSPECTION = "SHOW_TWO_PART_INSPECTION";
    /**
     * This key, the three after it and LOCATOR_SERVICE_LOCATOR past the blank line all start with
     * LOCATOR_. Only three of the five also end in _LOCATOR: LOCATOR_DISPLAY_LOCATOR_RESULTS and
     * LOCATOR_SEARCH_STATUS do not.
     */
    public static final String LOCATOR_TRAINING_LOCATOR = "LOCATOR_TRAINING_LOCATOR";
    public static final String LOCATOR_DISTRIBUTION_LOCATOR = "LOCATOR_DISTRIBUTION_LOCATOR";
    public static final String LOCATOR_DISPLAY_LOCATOR_RESULTS = "LOCATOR_DISPLAY_LOCATOR_RESULTS";
    public static final String LOCATOR_SEARCH_STATUS = "LOCATOR_SEARCH_STATUS";

    public static final String LOCATOR_SERVICE_LOCATOR = "LOCATOR_SERVICE_LOCATOR";

    /*----------------------------------------------------------------------
    Module Name : Product Serial Site Share and Non Service Contact
    ------------------------------------------------------------------------*/
    public static final String REGISTRATION_GLOBAL_SEARCH_ENTITY_PRODUCT_REGISTRATION = "REGISTRATION_GLOBAL_SEARCH_ENTITY_PRODUCT_REGISTRATION";

    /*------------------------------------------------------------------------
    Module Name : Display My Title and Ogranization Type for registration
   ------------------------------------------------------------------------*/
    public static final String FEATURE_HIDE_PROFILE_ORG_TYPE  = "FEATURE_HIDE_PROFILE_ORG_TITLE";
    /**
     * FEATURE_CLIENT_IMG_ACTIONBAR shares the prefix FEATURE_CLIENT_ with
     * FEATURE_CLIENT_META_FOR_BANNER in the feature section. The keys ending in _CLIENT do not
     * start that way and are not matched by it.
     */
    public static final String FEATURE_CLIENT_IMG_ACTIONBAR  = "FEATURE_CLIENT_IMG_ACTIONBAR";
    public static final String FEATURE_HIDE_PROFILE_ORG_TITLE  = "FEATURE_HIDE_PROFILE_ORG_TITLE";
    public static final String FEATURE_HIDE_PROFILE_BRAND  = "FEATURE_HIDE_PROFILE_ORG_TITLE";
    public static final String FEATURE_HIDE_PROFILE_EMAIL_OPT  = "FEATURE_HIDE_PROFILE_ORG_TITLE";
    public static final String FEATURE_HIDE_PROFILE_LOCALE_SPINNER  = "FEATURE_HIDE_PROFILE_ORG_TITLE";
    /**
     * FEATURE_HIDE_USERPROFILE_CONTACTUS writes USERPROFILE as one word, so a prefix search on
     * FEATURE_HIDE_PROFILE_ does not find it. FEATURE_HIDE_CREATE_FREE_ACC and
     * FEATURE_HIDE_FORGOT_PWD share only FEATURE_HIDE_ with it.
     */
    public static final String FEATURE_HIDE_USERPROFILE_CONTACTUS  = "FEATURE_HIDE_USERPROFILE_CONTACTUS";
    public static final String FEATURE_HIDE_CREATE_FREE_ACC  = "FEATURE_HIDE_CREATE_FREE_ACC";
    /**
     * FEATURE_LOGIN_REMEMBER_PWD, FEATURE_LOGIN_CREATE_ACC_LINK, FEATURE_LOGIN_ACCESS_CODE and
     * FEATURE_LOGIN_SSO all start with FEATURE_LOGIN_, but the last two are declared further down.
     * FEATURE_NAV_DRAWER_LOGIN_ENABLE has LOGIN in the middle and falls outside that prefix.
     */
    public static final String FEATURE_LOGIN_REMEMBER_PWD  = "FEATURE_LOGIN_REMEMBER_PWD";
    public static final String FEATURE_HIDE_FORGOT_PWD = "FEATURE_HIDE_FORGOT_PWD";
    public static final String FEATURE_LOGIN_CREATE_ACC_LINK = "FEATURE_LOGIN_CREATE_ACC_LINK";
    public static final String FEATURE_DISABLE_OTP = "FEATURE_DISABLE_OTP";
    public static final String FEATURE_NAV_DRAWER_LOGIN_ENABLE = "FEATURE_NAV_DRAWER_LOGIN_ENABLE";
    public static final String FEATURE_SHOW_ORGANIZATION_SCREEN = "FEATURE_SHOW_ORGANIZATION_SCREEN";

    /*------------------------------------------------------------------------
   Module Name : Enabling and Disabling the Reopen Button on the Customer Service Screen
   ------------------------------------------------------------------------*/
    public static final String SPRT_ENABLE_REOPEN_BUTTON = "SPRT_ENABLE_REOPEN_BUTTON";

   /*------------------------------------------------------------------------
   Module Name : Disable the Add and Edit Option On Customer, Customer Contact, Primary Location Contact.
   ------------------------------------------------------------------------*/
    public static final String REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR = "REG_DISABLE_ADD_FUNCTION_FOR_CUSTMR";
    public static final String REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT = "REG_DISABLE_ADD_FUNCTION_FOR_CUSCONTACT";
    public static final String REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT = "REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT";
    public static final String REG_DISABLE_EDIT_FUNCTION_FOR_CUSTMR = "REG_DISABLE_EDIT_FUNCTION_FOR_CUSTMR";
    public static final String REG_DISABLE_EDIT_FUNCTION_FOR_CUSCONTACT = "REG_DISABLE_EDIT_FUNCTION_FOR_CUSCONTACT";
    public static final String REG_DISABLE_EDIT_FUNCTION_FOR_PLCONTACT = "REG_DISABLE_ADD_FUNCTION_FOR_PLCONTACT";
    /**
     * This key spells CUSTOMER in full where the REG_DISABLE keys above write CUSTMR, so
     * contains("CUSTMR") misses it. REG_CUSTOMER_CONTACT_LAYOUT_ENABLE likewise writes
     * CUSTOMER_CONTACT, not CUSCONTACT.
     */
    public static final String REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE = "REG_ENABLE_ADD_EDIT_REMOVE_OPERATIONS_FOR_CUSTOMER_REFERENCE";
    public static final String REG_CUSTOMER_CONTACT_LAYOUT_ENABLE = "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE";
    public static final String REG_DISABLE_USED_AS_SPINNER = "REG_DISABLE_USED_AS_SPINNER";


    public static final String FEATURE_LOGIN_ACCESS_CODE = "FEATURE_LOGIN_ACCESS_CODE";

    public static final String CONTACT_EDIT_AVAILABLE = "CONTACT_EDIT_AVAILABLE";

    public static final String FEATURE_OVERVIEW=  "FEATURE_OVERVIEW";
    public static final String FEATURE_LOGIN_SSO = "FEATURE_LOGIN_SSO";
    public static final String FEATURE_REGISTRATION_INVOICE_EDIT = "FEATURE_REGISTRATION_INVOICE_EDIT";
    public static final String FEATURE_REGISTRATION_SHIP_DATE ="FEATURE_REGISTRATION_SHIP_DATE";
    public static final String FEATURE_REGISTRATION_SHOW_LOOKUP_SEARCH_FOR_CUSTOMER = "FEATURE_REGISTRATION_SHOW_LOOKUP_SEARCH_FOR_CUSTOMER";
    public static final String FEATURE_REGISTRATION_SALES_ORDER ="FEATURE_REGISTRATION_SALES_ORDER";

    public static final String FEATURE_CHECK_APP_PERMISSIONS_IN_HOMEFRAGMENT  = "FEATURE_CHECK_APP_PERMISSION_IN_HOMEFRAGMENT";
    public static final String REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE = "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE";
    /**
     * PRODUCT_SERIAL_STOLEN and PRODUCT_SERIAL_OBSOLETE share only their last word with
     * MENU_ITEM_REPORT_STOLEN and MENU_ITEM_REPORT_OBSOLETE. Those MENU_ITEM_ keys have no SO_
     * before them, so a search on SO_MENU_ITEM_ skips them.
     */
    public static final String PRODUCT_SERIAL_STOLEN  = "PRODUCT_SERIAL_STOLEN";
    public static final String MENU_ITEM_REPORT_STOLEN  = "MENU_ITEM_REPORT_STOLEN";
    public static final String PRODUCT_SERIAL_OBSOLETE = "PRODUCT_SERIAL_OBSOLETE";
    public static final String MENU_ITEM_REPORT_OBSOLETE  = "MENU_ITEM_REPORT_OBSOLETE";

    /*------------------------------------------------------------------------
    Module Name : Order Return Keys
    ------------------------------------------------------------------------*/
    public static final String ORDER_RETURN_COMPLETED_STATUS = "ORDER_RETURN_COMPLETED_STATUS";
    /**
     * The twenty ORDER_RETURN_..._STATUS keys in this section each have a plain partner among the
     * nineteen keys after them, except ORDER_RETURN_NEED_INFO_ADMIN_STATUS. Appending _STATUS to
     * any plain ORDER_RETURN_ key here gives the text of a declared field.
     */
    public static final String ORDER_RETURN_SHIPPED_SUPPLIER_STATUS = "ORDER_RETURN_SHIPPED_SUPPLIER_STATUS";
    public static final String ORDER_RETURN_DELETE_USER_STATUS = "ORDER_RETURN_DELETE_USER_STATUS";
    public static final String ORDER_RETURN_APPROVE_STATUS = "ORDER_RETURN_APPROVE_STATUS";
    public static final String ORDER_RETURN_NEED_INFO_STATUS = "ORDER_RETURN_NEED_INFO_STATUS";
    public static final String ORDER_RETURN_NEW_SHIPMENT_TRACKING_STATUS = "ORDER_RETURN_NEW_SHIPMENT_TRACKING_STATUS";
    public static final String ORDER_RETURN_KBT_STATUS = "ORDER_RETURN_KBT_STATUS";
    public static final String ORDER_RETURN_NEW_SHIPMENT_STATUS = "ORDER_RETURN_NEW_SHIPMENT_STATUS";
    public static final String ORDER_RETURN_CANCEL_STATUS = "ORDER_RETURN_CANCEL_STATUS";
    public static final String ORDER_RETURN_RECEIVED_STATUS = "ORDER_RETURN_RECEIVED_STATUS";
    public static final String ORDER_RETURN_DELETE_SUPPLIER_STATUS = "ORDER_RETURN_DELETE_SUPPLIER_STATUS";
    public static final String ORDER_RETURN_SUBMIT_STATUS = "ORDER_RETURN_SUBMIT_STATUS";
    public static final String ORDER_RETURN_NEED_INFO_ADMIN_STATUS = "ORDER_RETURN_NEED_INFO_ADMIN_STATUS";
    public static final String ORDER_RETURN_SHIPPED_USER_STATUS = "ORDER_RETURN_SHIPPED_USER_STATUS";
    public static final String ORDER_RETURN_SAVE_STATUS = "ORDER_RETURN_SAVE_STATUS";
    public static final String ORDER_RETURN_SCRAP_STATUS = "ORDER_RETURN_SCRAP_STATUS";
    public static final String ORDER_RETURN_CSTMR_STATUS  = "ORDER_RETURN_CSTMR_STATUS";
    public static final String ORDER_RETURN_HOLD_STATUS  = "ORDER_RETURN_HOLD_STATUS";
    public static final String ORDER_RETURN_FORWARD_STATUS = "ORDER_RETURN_FORWARD_STATUS";
    public static final String ORDER_RETURN_REASON_STATUS = "ORDER_RETURN_REASON_STATUS";
    public static final String ORDER_RETURN_COMPLETED = "ORDER_RETURN_COMPLETED";
    public static final String ORDER_RETURN_SHIPPED_SUPPLIER = "ORDER_RETURN_SHIPPED_SUPPLIER";
    public static final String ORDER_RETURN_DELETE_USER = "ORDER_RETURN_DELETE_USER";
    public static final String ORDER_RETURN_APPROVE = "ORDER_RETURN_APPROVE";
    public static final String ORDER_RETURN_NEED_INFO = "ORDER_RETURN_NEED_INFO";
    public static final String ORDER_RETURN_NEW_SHIPMENT_TRACKING = "ORDER_RETURN_NEW_SHIPMENT_TRACKING";
    public static final String ORDER_RETURN_KBT = "ORDER_RETURN_KBT";
    /**
     * ORDER_RETURN_NEW_SHIPMENT is the start of ORDER_RETURN_NEW_SHIPMENT_TRACKING and of both
     * _STATUS forms, so startsWith on it matches four fields, itself included.
     */
    public static final String ORDER_RETURN_NEW_SHIPMENT = "ORDER_RETURN_NEW_SHIPMENT";
    public static final String ORDER_RETURN_CANCEL = "ORDER_RETURN_CANCEL";
    public static final String ORDER_RETURN_RECEIVED = "ORDER_RETURN_RECEIVED";
    public static final String ORDER_RETURN_DELETE_SUPPLIER = "ORDER_RETURN_DELETE_SUPPLIER";
    public static final String ORDER_RETURN_SUBMIT = "ORDER_RETURN_SUBMIT";
    public static final String ORDER_RETURN_SHIPPED_USER = "ORDER_RETURN_SHIPPED_USER";
    public static final String ORDER_RETURN_SAVE = "ORDER_RETURN_SAVE";
    public static final String ORDER_RETURN_SCRAP = "ORDER_RETURN_SCRAP";
    public static final String ORDER_RETURN_CSTMR = "ORDER_RETURN_CSTMR";
    public static final String ORDER_RETURN_HOLD = "ORDER_RETURN_HOLD";
    public static final String ORDER_RETURN_FORWARD = "ORDER_RETURN_FORWARD";
    public static final String ORDER_RETURN_REASON = "ORDER_RETURN_REASON";
    /**
     * ORDER_EDIT_STATUS has no RETURN_, so an ORDER_RETURN_ prefix search misses it, and no
     * ORDER_EDIT field stands beside it.
     */
    public static final String ORDER_EDIT_STATUS = "ORDER_EDIT_STATUS";
    /**
     * ORDER_RETURN_COPY_ROLES and PRINT_RMA_ROLES both hold OrderReturn_Save and
     * OrderReturn_User_Save, but as separate arrays, so changing an element of one leaves the
     * other unchanged. OrderReturn_Supplier_Save appears in PRINT_RMA_ROLES and
     * RMA_PRINT_SUMMARY_EXEMPTION_ROLES. RMA_COMPLETED_ROLES holds PartsReturn_Supplier_Save, a
     * different text.
     */
    public static final String[] ORDER_RETURN_COPY_ROLES = new String[]{"OrderReturn_Save", "OrderReturn_User_Save"};
    public static final String[] RMA_COMPLETED_ROLES = new String[]{"PartsReturn_Supplier_Save"};
    public static final String[] RMA_GENERATE_PARTS_ORDER_ROLES = new String[]{"GeneratePartsOrder"};
    public static final String[] PRINT_RMA_ROLES = new String[]{"OrderReturn_Save", "OrderReturn_User_Save", "OrderReturn_Supplier_Save"};
    public static final String[] RMA_PRINT_SUMMARY_EXEMPTION_ROLES = new String[]{"OrderReturn_Supplier_Save"};
    public static final String[] CLAIM_COPY_ROLES = new String[]{"Claim_Save,Claim_User_Save"};
    /**
     * FEATURE_PRINT_PDF ends in the same _PRINT_PDF as SERVICE_PLAN_PRINT_PDF,
     * PARTS_ORDER_PRINT_PDF, SUPPORT_PRINT_PDF and PARTS_SUPPORT_PRINT_PDF. endsWith("_PRINT_PDF")
     * matches all five, so reading this key alone needs equals.
     */
    public static final String FEATURE_PRINT_PDF ="FEATURE_PRINT_PDF";
    /**
     * REGISTRATION_SSO_EMAIL is the start of REGISTRATION_SSO_EMAIL_EDIT, so startsWith on it
     * accepts both. REGISTRATION_ENABLE_SSO_EMAIL ends in SSO_EMAIL but starts
     * REGISTRATION_ENABLE_, so it is not matched.
     */
    public static final String REGISTRATION_ENABLE_SSO_EMAIL = "REGISTRATION_ENABLE_SSO_EMAIL";
    public static final String REGISTRATION_SSO_EMAIL = "REGISTRATION_SSO_EMAIL";
    public static final String REGISTRATION_SSO_EMAIL_EDIT = "REGISTRATION_SSO_EMAIL_EDIT";
    public static final String REG_SET_INVOICEBECONTACT_BY_DEFAULT  = "REG_SET_INVOICEBECONTACT_BY_DEFAULT";

    public static final String REG_DISABLE_CUSTOMER_CODE_LAYOUT  = "REG_DISABLE_CUSTOMER_CODE_LAYOUT";
    public static final String REG_VALIDATE_PRODUCT_SERIAL  = "REG_VALIDATE_PRODUCT_SERIAL";
    public static final String REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN  = "REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN";
    /**
     * FEATURE_SIGNATURE and SO_MENU_ITEM_SIGNATURE share only the ending _SIGNATURE. endsWith on
     * that text matches both, and equals separates them.
     */
    public static final String FEATURE_SIGNATURE = "FEATURE_SIGNATURE";
    /**
     * These four field names are written in the same mixed case as their texts, so a search for
     * the field name and one for the text return the same hits. Each MyOrg field differs from the
     * other only by Admin, and so does each My field.
     */
    public static final String MyOrgSupportRequestWQ_Retrieve  = "MyOrgSupportRequestWQ_Retrieve";
    public static final String MyOrgSupportRequestAdminWQ_Retrieve  = "MyOrgSupportRequestAdminWQ_Retrieve";
    public static final String MySupportRequestWQ_Retrieve  = "MySupportRequestWQ_Retrieve";
    public static final String MySupportRequestAdminWQ_Retrieve  = "MySupportRequestAdminWQ_Retrieve";

    public static final String ENABLE_REGISTRATION_ACTIVITY = "ENABLE_REGISTRATION_ACTIVITY";
    public static final String FEATURE_ENABLE_CLOCK_IN_VOC_FORM = "FEATURE_ENABLE_CLOCK_IN_VOC_FORM";

    public static final String CUSTOMER_NEW_UI= "CUSTOMER_NEW_UI";

    /**
     * These two hold Activity_Comments_Delete and Activity_Attachment_Delete: mixed case, plural
     * in one and singular in the other. They share only Activity_ and _Delete, so code building
     * either from parts must reproduce that exact form.
     */
    public static final String EA_COMMENT_DEL_FN  = "Activity_Comments_Delete";
    public static final String EA_ATTACHMENT_DEL_FN  = "Activity_Attachment_Delete";

    public static final String SUPPORT_SCAN_BAR_WITH_SERIAL_FIELD_IN_NEW_SCREEN  = "SUPPORT_SCAN_BAR_WITH_SERIAL_FIELD_IN_NEW_SCREEN";

    public static final String FEATURE_LIVE_SUPPORT = "FEATURE_LIVE_SUPPORT";
    public static final String ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST = "ON_VIDEO_CREATE_NEW_SUPPORT_REQUEST";

    /*-------------------------------------------------------------------------
    Module Name : Category Tree Enable and Disable
    ------------------------------------------------------------------------*/
    public static final String CTGRY_RETRIEVE = "CTGRY_RETRIEVE";


    /**
     * FEATURE_CUSTOMER360 and SB_CUSTOMER360 both end in CUSTOMER360, so endsWith("CUSTOMER360")
     * matches both. DISABLE_CUST_360_LEFTDRAWER writes the word differently and is not matched.
     */
    public static final String FEATURE_CUSTOMER360 = "FEATURE_CUSTOMER360";
    public static final String OFFLINE_CONTACTS = "off_contacts";
    /**
     * OFFLINE_CONTACTS holds off_contacts and OFF_CONTACTS holds OFF_CONTACTS. The texts differ
     * only in letter case, so equals tells them apart while equalsIgnoreCase treats them as one
     * key.
     */
    public static final String OFF_CONTACTS="OFF_CONTACTS";
    public static final String SHOW_TECH_DASHBOARD = "SHOW_TECH_DASHBOARD";
    public static final String ENABLE_CONTACTS_DICTIONARY = "ENABLE_CONTACTS_DICTIONARY";
    public static final String ENABLE_CHILD_BE_FUNCTIONALITY = "ENABLE_CHILD_BE_FUNCTIONALITY";


    /*-------------------------------------------------------------------------
    Module Name : In Inspection Page - Need to remove from Inspection or Customer Satisfaction index card
   ------------------------------------------------------------------------*/
    public static final String FEATURE_REMOVE_NAV_TO_SQ_FROM_INSP  = "FEATURE_REMOVE_NAV_TO_SQ_FROM_INSP";
    public static final String FEATURE_REQUIRE_FILED_GROUP_CALLBACKS  = "FEATURE_REQUIRE_FILED_GROUP_CALLBACKS";

    /*-------------------------------------------------------------------------
    Module Name : Inspection Keys
    ------------------------------------------------------------------------*/
    public static final String INSP_ADMIN_FUNCTION = "INSP_ADMIN_FUNCTION";
    /**
     * INSP_ADMIN_FUNCTION and INSP_USER_FUNCTION have no _STATUS partner, and INSP_EDIT_STATUS has
     * no plain INSP_EDIT. Every other INSP_ action here, from INSP_APPROVE to INSP_SUBMIT, has a
     * matching _STATUS key.
     */
    public static final String INSP_USER_FUNCTION = "INSP_USER_FUNCTION";
    public static final String INSP_APPROVE = "INSP_APPROVE";
    public static final String INSP_APPROVE_STATUS = "INSP_APPROVE_STATUS";
    public static final String INSP_COPY = "INSP_COPY";
    public static final String INSP_COPY_STATUS = "INSP_COPY_STATUS";
    public static final String INSP_DELETE = "INSP_DELETE";
    public static final String INSP_DELETE_STATUS = "INSP_DELETE_STATUS";
    public static final String INSP_EDIT_STATUS = "INSP_EDIT_STATUS";
    public static final String INSP_INSPECT = "INSP_INSPECT";
    public static final String INSP_INSPECT_STATUS = "INSP_INSPECT_STATUS";
    public static final String INSP_SAVE = "INSP_SAVE";
    public static final String INSP_SAVE_STATUS = "INSP_SAVE_STATUS";
    public static final String INSP_SUBMIT = "INSP_SUBMIT";
    public static final String INSP_SUBMIT_STATUS = "INSP_SUBMIT_STATUS";
    /**
     * INSPECTION_SHOW_ALL_COMMENTS spells INSPECTION in full and shares the ending
     * SHOW_ALL_COMMENTS with SUPPORT_SHOW_ALL_COMMENTS. ENABLE_INSP_SUMMARY_TEMPLATE and
     * FEATURE_INSP_LAUNCH_SUMMARY have INSP_ in the middle, so startsWith("INSP_") misses all
     * three.
     */
    public static final String INSPECTION_SHOW_ALL_COMMENTS = "INSPECTION_SHOW_ALL_COMMENTS";
    public static final String ENABLE_INSP_SUMMARY_TEMPLATE = "ENABLE_INSP_SUMMARY_TEMPLATE";
    public static final String FEATURE_INSP_LAUNCH_SUMMARY = "FEATURE_INSP_LAUNCH_SUMMARY";
    public static final String[] CREATE_INSPECTION_ROLES = new String[]{"InspectionForm_Save,InspectionForm_User_Save"};

    /*-------------------------------------------------------------------------
    Module Name : PDI Keys
    ------------------------------------------------------------------------*/
    public static final String PDI_COPY = "PDI_COPY";
    public static final String PDI_COPY_STATUS = "PDI_COPY_STATUS";
    public static final String PDI_DELETE = "PDI_DELETE";
    public static final String PDI_DELETE_STATUS = "PDI_DELETE_STATUS";
    public static final String PDI_EDIT_STATUS = "PDI_EDIT_STATUS";
    public static final String PDI_INSPECT = "PDI_INSPECT";
    public static final String PDI_INSPECT_STATUS = "PDI_SUBMIT_STATUS";
    public static final String PDI_SAVE = "PDI_SAVE";
    public static final String PDI_SAVE_STATUS = "PDI_SAVE_STATUS";
    public static final String PDI_SUBMIT = "PDI_SUBMIT";
    public static final String PDI_SUBMIT_STATUS = "PDI_SUBMIT_STATUS";
    /**
     * PDI_WORK_QUEUE and ENABLE_PDI_OFFLINE have no _STATUS form. ENABLE_PDI_OFFLINE puts PDI
     * after ENABLE_, as ENABLE_KC_OFFLINE does, so startsWith("PDI_") misses it.
     */
    public static final String PDI_WORK_QUEUE = "PDI_WORK_QUEUE";
    public static final String ENABLE_PDI_OFFLINE = "ENABLE_PDI_OFFLINE";

    /*-------------------------------------------------------------------------
   Module Name : Xref Category Feature
   ------------------------------------------------------------------------*/
    public static final String FEATURE_SUPPORT_XREF_CATEGORY_ONLY  = "FEATURE_SUPPORT_XREF_CATEGORY_ONLY";

    /*-------------------------------------------------------------------------
    Module Name : Product Line Home Redirection
    ------------------------------------------------------------------------*/
    public static final String FEATURE_DEFAULT_BRAND = "FEATURE_DEFAULT_BRAND";
    /**
     * FEATURE_DEFAULT_BRAND is the start of this key, so startsWith on the shorter one accepts
     * both. GET_BRANDS_FROM_SERVER contains BRAND without either prefix.
     */
    public static final String FEATURE_DEFAULT_BRAND_REQUIRED_IN_SUPPORT = "FEATURE_DEFAULT_BRAND_REQUIRED_IN_SUPPORT";
    public static final String GET_BRANDS_FROM_SERVER = "GET_BRANDS_FROM_SERVER";

    /*-------------------------------------------------------------------------
    Module Name : Feature Keys
    ------------------------------------------------------------------------*/
    public static final String FEATURE_ACTION_CONFIRMATION_DIALOG = "FEATURE_ACTION_CONFIRMATION_DIALOG";
    /**
     * Within this section, the FEATURE_ keys run in alphabetical order, followed by the ENABLE_,
     * EXCLUDE_, FORCE_ and SORT_ keys, also alphabetical. A new key placed by that order stays
     * easy to find by eye.
     */
    public static final String FEATURE_ADDITIONAL_TITLE = "FEATURE_ADDITIONAL_TITLE";
    public static final String FEATURE_CLIENT_META_FOR_BANNER = "FEATURE_CLIENT_META_FOR_BANNER";
    public static final String FEATURE_DISABLE_TECH_ACTIONS = "FEATURE_DISABLE_TECH_ACTIONS";
    public static final String FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE = "FEATURE_FORCE_OPEN_NOTIFICATION_IN_EDIT_MODE";
    public static final String FEATURE_FORM_BUILDER = "FEATURE_FORM_BUILDER";
    public static final String FEATURE_GALLERY_SERIAL_VALIDATE = "FEATURE_GALLERY_SERIAL_VALIDATE";
    public static final String FEATURE_LOCATION_TRACKING = "FEATURE_LOCATION_TRACKING";
    public static final String FEATURE_NOTIFICATION_DEDLETE = "FEATURE_NOTIFICATION_DEDLETE";
    /**
     * FEATURE_PUSH_NOTIFICATION is not contained in FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB,
     * which has SHOW_ between FEATURE_ and PUSH_. contains("PUSH_NOTIFICATION") matches both.
     */
    public static final String FEATURE_PUSH_NOTIFICATION = "FEATURE_PUSH_NOTIFICATION";
    public static final String FEATURE_QUICKVIEW_REMOVE_LONGPRESS_OPTIONS = "FEATURE_QUICKVIEW_REMOVE_LONGPRESS_OPTIONS";
    public static final String FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT = "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT";
    public static final String FEATURE_SAVE_DATETIME_IN_MILLIS = "FEATURE_SAVE_DATETIME_IN_MILLIS";
    /**
     * Nine keys in this run start with FEATURE_SHOW_. FEATURE_SHOW_CART and FEATURE_SHOW_INVENTORY
     * share words with SB_CART and SB_INVENTORY, but those texts are unrelated, so reading one key
     * does not read the other.
     */
    public static final String FEATURE_SHOW_CART = "FEATURE_SHOW_CART";
    public static final String FEATURE_SHOW_HELP_TEXT = "FEATURE_SHOW_HELP_TEXT";
    public static final String FEATURE_SHOW_INVENTORY = "FEATURE_SHOW_INVENTORY";
    public static final String FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN = "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN";
    public static final String FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB = "FEATURE_SHOW_PUSH_NOTIFICATION_IN_ALL_SB";
    public static final String FEATURE_SHOW_QUICKVIEW_YOUTUBE = "FEATURE_SHOW_QUICKVIEW_YOUTUBE";
    public static final String FEATURE_SHOW_RELATED_PARTINFO_ITEMS = "FEATURE_SHOW_RELATED_PARTINFO_ITEMS";
    public static final String FEATURE_SHOW_REMINDER_FOR_CALENDAR = "FEATURE_SHOW_REMINDER_FOR_CALENDAR";
    public static final String FEATURE_SHOW_UPDATE_APP_DIALOG = "FEATURE_SHOW_UPDATE_APP_DIALOG";
    /**
     * These two share FEATURE_SUPPORT_ with FEATURE_SUPPORT_REFINE_INBOX_SEARCH and
     * FEATURE_SUPPORT_XREF_CATEGORY_ONLY in other sections. None of the four starts with SUPPORT_
     * or SPRT_, so searches on those prefixes miss them.
     */
    public static final String FEATURE_SUPPORT_REMOVE_VIEW_MODE = "FEATURE_SUPPORT_REMOVE_VIEW_MODE";
    public static final String FEATURE_SUPPORT_RESOLUTION_FEED_BACK = "FEATURE_SUPPORT_RESOLUTION_FEED_BACK";
    public static final String FEATURE_USE_DEPRECATED_GCM_REGISTER = "FEATURE_USE_DEPRECATED_GCM_REGISTER";
    public static final String FEATURE_USE_GO_BUTTON_IN_KO = "FEATURE_USE_GO_BUTTON_IN_KO";
    public static final String FEATURE_WIFI_ACTIVATION = "FEATURE_WIFI_ACTIVATION";
    /**
     * The keys from here to the end of the section have no FEATURE_ prefix, so FEATURE_ searches
     * skip them even though they sit under the same heading.
     */
    public static final String ENABLE_DEVICE_SECURITY = "ENABLE_DEVICE_SECURITY";
    public static final String ENABLE_FORM_FAILURE_SUMMARY = "ENABLE_FORM_FAILURE_SUMMARY";
    public static final String ENABLE_LABEL_TOOLTIP = "ENABLE_LABEL_TOOLTIP";
    public static final String EXCLUDE_FORMDEF_FORNAV = "EXCLUDE_FORMDEF_FORNAV";
    public static final String FORCE_CALL_USER_CACHED_DURING_APP_LAUNCH = "FORCE_CALL_USER_CACHED_DURING_APP_LAUNCH";
    public static final String SORT_REQUEST_TYPE_SPINNER_VALUES = "SORT_REQUEST_TYPE_SPINNER_VALUES";

    /*------------------------------------------------------------------------
    Module Name : Add and Edit Partsorder Generic Module
    ------------------------------------------------------------------------*/
    public static final String PRTKIT_RETRIEVE = "PRTKIT_RETRIEVE";
    /**
     * PARTS_STOCK_ITEM starts with PARTS_ but not PARTS_ORDER_. Every PARTS_ORDER_ action below
     * has a _STATUS partner except PARTS_ORDER_INTERNAL_COMMENTS and PARTS_ORDER_PRINT_PDF.
     * PARTS_ORDER_WORK_QUEUE is declared among the side-bar keys.
     */
    public static final String PARTS_STOCK_ITEM = "PARTS_STOCK_ITEM";
    public static final String PARTS_ORDER_CANCEL = "PARTS_ORDER_CANCEL";
    public static final String PARTS_ORDER_CANCEL_STATUS = "PARTS_ORDER_CANCEL_STATUS";
    public static final String PARTS_ORDER_COPY = "PARTS_ORDER_COPY";
    public static final String PARTS_ORDER_COPY_STATUS = "PARTS_ORDER_COPY_STATUS";
    public static final String PARTS_ORDER_DELETE = "PARTS_ORDER_DELETE";
    public static final String PARTS_ORDER_DELETE_STATUS = "PARTS_ORDER_DELETE_STATUS";
    public static final String PARTS_ORDER_INTERNAL_COMMENTS = "PARTS_ORDER_INTERNAL_COMMENTS";
    public static final String PARTS_ORDER_NEED_INFO = "PARTS_ORDER_NEED_INFO";
    public static final String PARTS_ORDER_NEED_INFO_STATUS = "PARTS_ORDER_NEED_INFO_STATUS";
    /**
     * PARTS_ORDER_NEW_SHIPMENT is the start of its _STATUS form and both TRACKING keys, so
     * startsWith on it matches four fields. The ORDER_RETURN_NEW_SHIPMENT keys are arranged the
     * same way.
     */
    public static final String PARTS_ORDER_NEW_SHIPMENT = "PARTS_ORDER_NEW_SHIPMENT";
    public static final String PARTS_ORDER_NEW_SHIPMENT_STATUS = "PARTS_ORDER_NEW_SHIPMENT_STATUS";
    public static final String PARTS_ORDER_NEW_SHIPMENT_TRACKING = "PARTS_ORDER_NEW_SHIPMENT_TRACKING";
    public static final String PARTS_ORDER_NEW_SHIPMENT_TRACKING_STATUS = "PARTS_ORDER_NEW_SHIPMENT_TRACKING_STATUS";
    public static final String PARTS_ORDER_PLACE_ORDER = "PARTS_ORDER_PLACE_ORDER";
    public static final String PARTS_ORDER_PLACE_ORDER_STATUS = "PARTS_ORDER_PLACE_ORDER_STATUS";
    /**
     * PARTS_ORDER_PRINT_PDF and PARTS_ORDER_PRINT_SUMMARY share PARTS_ORDER_PRINT_, so a prefix
     * test on that text matches both, plus PARTS_ORDER_PRINT_SUMMARY_STATUS. Only the summary key
     * has a _STATUS form.
     */
    public static final String PARTS_ORDER_PRINT_PDF = "PARTS_ORDER_PRINT_PDF";
    public static final String PARTS_ORDER_PRINT_SUMMARY = "PARTS_ORDER_PRINT_SUMMARY";
    public static final String PARTS_ORDER_PRINT_SUMMARY_STATUS = "PARTS_ORDER_PRINT_SUMMARY_STATUS";
    public static final String PARTS_ORDER_RECEIVED = "PARTS_ORDER_RECEIVED";
    public static final String PARTS_ORDER_RECEIVED_STATUS = "PARTS_ORDER_RECEIVED_STATUS";
    public static final String PARTS_ORDER_SAVE = "PARTS_ORDER_SAVE";
    public static final String PARTS_ORDER_SAVE_STATUS = "PARTS_ORDER_SAVE_STATUS";
    public static final String PARTS_ORDER_SHIPPED = "PARTS_ORDER_SHIPPED";
    public static final String PARTS_ORDER_SHIPPED_STATUS = "PARTS_ORDER_SHIPPED_STATUS";

    /*------------------------------------------------------------------------
   Module Name : SERVICE REQUEST SCREEN
   ------------------------------------------------------------------------*/
    public static final String SPRT_SREQUEST_EXTENSION_EXTN13CODE = "SPRT_SREQUEST_EXTENSION_EXTN13CODE";

    public static final String CONFIRMATION_ONBACK_SELECTION ="CONFIRMATION_ONBACK_SELECTION" ;
    /**
     * Most keys in this section start with SPRT_, but CONFIRMATION_ONBACK_SELECTION and
     * SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID do not. SPRT_ENABLE_REOPEN_BUTTON is declared in an
     * earlier section, so a search on SPRT_ collects keys from more than one place.
     */
    public static final String SPRT_REMOVE_CAUSE_DESCRIPTION = "SPRT_REMOVE_CAUSE_DESCRIPTION";
    public static final String SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID = "SUPPORT_ADD_CASE_LABEL_TO_RECORD_ID";
    /**
     * These two share SPRT_LABORS_0_LABORAMOUNT_ADJUSTED and differ only in the last word, so a
     * prefix test on that shared start returns both. The 0 is part of the literal text, not a
     * value inserted at run time.
     */
    public static final String SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDTOTALAMOUNT = "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDTOTALAMOUNT";
    public static final String SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDLABORHRS = "SPRT_LABORS_0_LABORAMOUNT_ADJUSTEDLABORHRS";
    public static final String SPRT_ADD_MASTER_BUSINESS_ENTITY_REFERENCE_ATTRIBUTE = "SPRT_ADD_MASTER_BUSINESS_ENTITY_REFERENCE_ATTRIBUTE";
    public static final String SPRT_BRAND_IS_MADATORY = "SPRT_BRAND_IS_MADATORY";
    public static final String SPRT_COMMENT_DISABLE_SUBSECTION_HEDING = "SPRT_COMMENT_DISABLE_SUBSECTION_HEDING";
    public static final String SPRT_COMPLAINT_CODE_IS_MANDATORY = "SPRT_COMPLAINT_CODE_IS_MANDATORY";
    public static final String SPRT_DISABLE_COMMENT_HINT = "SPRT_DISABLE_COMMENT_HINT";
    public static final String SPRT_DISABLE_REQUESTOR_CODE_VALUE = "SPRT_DISABLE_REQUESTOR_CODE_VALUE";
    public static final String SPRT_DISABLE_SERVICE_FOR_BRAND = "SPRT_DISABLE_SERVICE_FOR_BRAND";
    public static final String SPRT_DISPLY_REQ_TYPE_IN_SUMMERY_SCREEN = "SPRT_DISPLY_REQ_TYPE_IN_SUMMERY_SCREEN";
    public static final String SPRT_ENABLE_CALL_FUNCTION = "SPRT_ENABLE_CALL_FUNCTION";
    public static final String SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN = "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN";
    /**
     * SPRT_ENABLE_EXTN_EXT06CODE is the start of SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN,
     * so startsWith on it accepts both. SPRT_EXTN_EXTN_06_IS_MANDATORY writes the 06 part
     * differently and matches neither.
     */
    public static final String SPRT_ENABLE_EXTN_EXT06CODE = "SPRT_ENABLE_EXTN_EXT06CODE";
    public static final String SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN = "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN";
    public static final String SPRT_ENABLE_INCIDENT_TYPE = "SPRT_ENABLE_INCIDENT_TYPE";
    /**
     * Several keys here end in _IN_GET_START_SCREEN, whether they start with SPRT_ENABLE_ or
     * SPRT_REMOVE_. endsWith("_IN_GET_START_SCREEN") collects them all.
     */
    public static final String SPRT_ENABLE_MDL_WITH_SERIAL_IN_GET_START_SCREEN = "SPRT_ENABLE_MDL_WITH_SERIAL_IN_GET_START_SCREEN";
    public static final String SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER = "SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER";
    public static final String SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON = "SPRT_ENABLE_REQUESTOR_CODE_CLEAR_ICON";
    public static final String SPRT_ENABLE_SAVE_SUBMIT_LAYOUT = "SPRT_ENABLE_SAVE_SUBMIT_LAYOUT";
    public static final String SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER = "SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER";
    public static final String SPRT_EXTN_EXTN_06_IS_MANDATORY = "SPRT_EXTN_EXTN_06_IS_MANDATORY";
    public static final String SPRT_GET_ENITY_NAME_BASED_ONROLE = "SPRT_GET_ENITY_NAME_BASED_ONROLE";
    public static final String SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT = "SPRT_HIDE_CLOSE_BTN_FOR_ATTACHMENT";
    public static final String SPRT_HIDE_REQUESTOR_CODE = "SPRT_HIDE_REQUESTOR_CODE";
    public static final String SPRT_HIDE_REQUESTOR_NAME = "SPRT_HIDE_REQUESTOR_NAME";
    public static final String SPRT_MODEL_IS_MADATORY = "SPRT_MODEL_IS_MADATORY";
    public static final String SPRT_OPTION_ADD_PART_ONLY = "SPRT_OPTION_ADD_PART_ONLY";
    /**
     * SPRT_OTHER_FOOTER_WITHOUT_LIST_VIEW and SPRT_PARTS_FOOTER_WITHOUT_LIST_VIEW share the ending
     * _FOOTER_WITHOUT_LIST_VIEW. SPRT_ENABLE_PART_AMOUNT_DETAILS_IN_FOOTER and
     * SPRT_EXTENSION_EXTN03CODE_IN_PARTS_FOOTER end in FOOTER and are not matched by that ending.
     */
    public static final String SPRT_OTHER_FOOTER_WITHOUT_LIST_VIEW = "SPRT_OTHER_FOOTER_WITHOUT_LIST_VIEW";
    public static final String SPRT_PARTS_FOOTER_WITHOUT_LIST_VIEW = "SPRT_PARTS_FOOTER_WITHOUT_LIST_VIEW";
    public static final String SPRT_REASON_FOR_REPAIR_CODE_IS_MANDATORY = "SPRT_REASON_FOR_REPAIR_CODE_IS_MANDATORY";
    /**
     * SPRT_REMOVE_CREATE_PO_OPTION and SPRT_REMOVE_CREATE_RETURN_OPTION contain CREATE_PO and
     * CREATE_RETURN, as SUPPORT_CREATE_PO and SUPPORT_CREATE_RETURN do. The texts are separate,
     * and no field here links the two sets.
     */
    public static final String SPRT_REMOVE_CREATE_PO_OPTION = "SPRT_REMOVE_CREATE_PO_OPTION";
    public static final String SPRT_REMOVE_CREATE_RETURN_OPTION = "SPRT_REMOVE_CREATE_RETURN_OPTION";
    public static final String SPRT_REMOVE_DEFAULT_ENTITY_CONTACT_TO_REQUESTER = "SPRT_REMOVE_DEFAULT_ENTITY_CONTACT_TO_REQUESTER";
    public static final String SPRT_REMOVE_FANDQ_HINT_IN_GET_START_SCREEN = "SPRT_REMOVE_FANDQ_HINT_IN_GET_START_SCREEN";
    public static final String SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS = "SPRT_REMOVE_INDIVIDUAL_BRAND_MODEL_SERIES_CATEGORY_LAYOUTS";
    public static final String SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR = "SPRT_REMOVE_KO_COUNT_IN_ACTION_BAR";
    public static final String SPRT_REMOVE_PARTS_HEADER = "SPRT_REMOVE_PARTS_HEADER";
    public static final String SPRT_REMOVE_PARTS_TOGGLE_ICON = "SPRT_REMOVE_PARTS_TOGGLE_ICON";
    public static final String SPRT_REMOVE_REQUESTER_TYPECODE = "SPRT_REMOVE_REQUESTER_TYPECODE";
    public static final String SPRT_REMOVE_SCAN_HINT_IN_GET_START_SCREEN = "SPRT_REMOVE_SCAN_HINT_IN_GET_START_SCREEN";
    public static final String SPRT_REMOVE_SCN_BAR_BTN_IN_GET_START_SCREEN = "SPRT_REMOVE_SCN_BAR_BTN_IN_GET_START_SCREEN";
    public static final String SPRT_REQUESTOR_EXTN_EXTN_01_VALUE_IS_MANDATORY = "SPRT_REQUESTOR_EXTN_EXTN_01_VALUE_IS_MANDATORY";
    public static final String SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS = "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS";
    public static final String SPRT_SERVICE_REQ_0PRODUCT_0_EXTN_EXTN01DECIMAL = "SPRT_SERVICE_REQ_0PRODUCT_0_EXTN_EXTN01DECIMAL";
    public static final String SPRT_SKIP_SUMMERY_FOR_NEW_REQUEST = "SPRT_SKIP_SUMMERY_FOR_NEW_REQUEST";
    public static final String SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE = "SPRT_USE_SECTION_HEADER_OBJECT_TO_NAVIGATE";

    /*------------------------------------------------------------------------
   Module Name : Support Keys
   ------------------------------------------------------------------------*/
    public static final String CUSTOMER_SUPPORT_NEW = "CUSTOMER_SUPPORT_NEW";
    /**
     * The six SUPPORT_ADMIN_..._STATUS keys have no plain SUPPORT_ADMIN_ partners. Each has a
     * general counterpart, such as SUPPORT_REOPEN_STATUS for SUPPORT_ADMIN_REOPEN_STATUS, and the
     * two differ by ADMIN_, so equals never confuses them.
     */
    public static final String SUPPORT_ADMIN_CREATE_RETURN_STATUS = "SUPPORT_ADMIN_CREATE_RETURN_STATUS";
    public static final String SUPPORT_ADMIN_NEED_INFO_STATUS = "SUPPORT_ADMIN_NEED_INFO_STATUS";
    public static final String SUPPORT_ADMIN_REASON_STATUS = "SUPPORT_ADMIN_REASON_STATUS";
    public static final String SUPPORT_ADMIN_REJECT_STATUS = "SUPPORT_ADMIN_REJECT_STATUS";
    public static final String SUPPORT_ADMIN_REOPEN_STATUS = "SUPPORT_ADMIN_REOPEN_STATUS";
    public static final String SUPPORT_ADMIN_SAVE_STATUS = "SUPPORT_ADMIN_SAVE_STATUS";
    /**
     * Keys ending in _VALIDATION are spread through this alphabetical section.
     * endsWith("_VALIDATION") finds them together with SUPPORT_REQUEST_TYPE_VALIDATION, declared
     * in an earlier section.
     */
    public static final String SUPPORT_CAUSE_DESC_VALIDATION = "SUPPORT_CAUSE_DESC_VALIDATION";
    public static final String SUPPORT_CLOSE = "SUPPORT_CLOSE";
    public static final String SUPPORT_CLOSE_STATUS = "SUPPORT_CLOSE_STATUS";
    public static final String SUPPORT_COMPLAINT_DESC_VALIDATION = "SUPPORT_COMPLAINT_DESC_VALIDATION";
    public static final String SUPPORT_COPY = "SUPPORT_COPY";
    public static final String SUPPORT_COPY_STATUS = "SUPPORT_COPY_STATUS";
    public static final String SUPPORT_CREATE_CLAIM = "SUPPORT_CREATE_CLAIM";
    public static final String SUPPORT_CREATE_CLAIM_STATUS = "SUPPORT_CREATE_CLAIM_STATUS";
    public static final String SUPPORT_CREATE_INSPECTION = "SUPPORT_CREATE_INSPECTION";
    public static final String SUPPORT_CREATE_INSPECTION_STATUS = "SUPPORT_CREATE_INSPECTION_STATUS";
    public static final String SUPPORT_CREATE_PO = "SUPPORT_CREATE_PO";
    public static final String SUPPORT_CREATE_PO_STATUS = "SUPPORT_CREATE_PO_STATUS";
    public static final String SUPPORT_CREATE_RETURN = "SUPPORT_CREATE_RETURN";
    public static final String SUPPORT_CREATE_RETURN_STATUS = "SUPPORT_CREATE_RETURN_STATUS";
    /**
     * SUPPORT_CREATE_SERVICE_QUOTE_STATUS and SUPPORT_CREATE_SQ share no stem, so appending
     * _STATUS to SUPPORT_CREATE_SQ gives no declared text. SUPPORT_CREATE_SO and
     * SUPPORT_CREATE_SO_STATUS below do pair that way.
     */
    public static final String SUPPORT_CREATE_SERVICE_QUOTE_STATUS = "SUPPORT_CREATE_SERVICE_QUOTE_STATUS";
    public static final String SUPPORT_CREATE_SO = "SUPPORT_CREATE_SO";
    public static final String SUPPORT_CREATE_SO_STATUS = "SUPPORT_CREATE_SO_STATUS";
    public static final String SUPPORT_CREATE_SQ = "SUPPORT_CREATE_SQ";
    public static final String SUPPORT_DELETE = "SUPPORT_DELETE";
    public static final String SUPPORT_DELETE_STATUS = "SUPPORT_DELETE_STATUS";
    public static final String SUPPORT_DISPATCH = "SUPPORT_DISPATCH";
    public static final String SUPPORT_DISPATCH_STATUS = "SUPPORT_DISPATCH_STATUS";
    public static final String SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS = "SUPPORT_DISPLAY_ADMIN_LEVEL_FIELDS";
    public static final String SUPPORT_EDIT = "SUPPORT_EDIT";
    public static final String SUPPORT_EDIT_STATUS = "SUPPORT_EDIT_STATUS";
    public static final String SUPPORT_ENABLE_COMMENT_ADDITIONAL_INFO_MSG = "SUPPORT_ENABLE_COMMENT_ADDITIONAL_INFO_MSG";
    public static final String SUPPORT_ENABLE_REMEDY_DETAILS = "SUPPORT_ENABLE_REMEDY_DETAILS";
    public static final String SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE = "SUPPORT_ENABLE_SERVICEENTITY_REQUEST_RESOLUTION_RESOLUTTIONCODE";
    public static final String SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE = "SUPPORT_ENABLE_SERVICEREQUEST_CAUSE_CODE";
    public static final String SUPPORT_ENTT_SUB_CTGRY_VALIDATION = "SUPPORT_ENTT_SUB_CTGRY_VALIDATION";
    /**
     * SUPPORT_EXTN_04DATE_VALIDATION runs the digits into DATE, while the 07 and 08 keys put an
     * underscore after them. Matching on SUPPORT_EXTN_0 catches all three; a pattern that expects
     * an underscore after the two digits catches only the last two.
     */
    public static final String SUPPORT_EXTN_04DATE_VALIDATION = "SUPPORT_EXTN_04DATE_VALIDATION";
    public static final String SUPPORT_EXTN_07_VALIDATION = "SUPPORT_EXTN_07_VALIDATION";
    public static final String SUPPORT_EXTN_08_VALIDATION = "SUPPORT_EXTN_08_VALIDATION";
    public static final String SUPPORT_HIDE_EDIT_ATTACHMENTS_LABEL = "SUPPORT_HIDE_EDIT_ATTACHMENTS_LABEL";
    public static final String SUPPORT_HIDE_HINT_IN_ATTACHMENTS_SCREEN = "SUPPORT_HIDE_HINT_IN_ATTACHMENTS_SCREEN";
    public static final String SUPPORT_INCLUDE_REQUESTOR_NAME_TO_ADDRESS = "SUPPORT_INCLUDE_REQUESTOR_NAME_TO_ADDRESS";
    public static final String SUPPORT_INTERNAL_COMMENTS = "SUPPORT_INTERNAL_COMMENTS";
    public static final String SUPPORT_IS_ADMIN = "SUPPORT_IS_ADMIN";
    public static final String SUPPORT_LIST_VIEW = "SUPPORT_LIST_VIEW";
    public static final String SUPPORT_NEED_INFO = "SUPPORT_NEED_INFO";
    /**
     * CUSTOMER_SUPPORT_NEW and PARTS_SUPPORT_NEW both end with the full text SUPPORT_NEW, so
     * endsWith(SUPPORT_NEW) is true for all three keys. Only equals isolates this one.
     */
    public static final String SUPPORT_NEW = "SUPPORT_NEW";
    public static final String SUPPORT_PENDING_EDIT = "SUPPORT_PENDING_EDIT";
    public static final String SUPPORT_PRINT_PDF = "SUPPORT_PRINT_PDF";
    public static final String SUPPORT_PRINT_PDF_STATUS = "SUPPORT_PRINT_PDF_STATUS";
    public static final String SUPPORT_PRODUCT_EXTENSION_EXTN10VALUE_VALIDATION = "SUPPORT_PRODUCT_EXTENSION_EXTN10VALUE_VALIDATION";
    public static final String SUPPORT_REOPEN = "SUPPORT_REOPEN";
    public static final String SUPPORT_REOPEN_STATUS = "SUPPORT_REOPEN_STATUS";
    public static final String SUPPORT_REPAIRED_DATE_VALIDATION = "SUPPORT_REPAIRED_DATE_VALIDATION";
    /**
     * SUPPORT_REQUESTOR is the start of the two CODE keys, the two CONTCT keys,
     * SUPPORT_REQUESTOR_DEFAULT_VALUES and SUPPORT_REQUESTOR_EXTENSION_ADDRESS. So startsWith on
     * it accepts seven fields, itself included.
     */
    public static final String SUPPORT_REQUESTOR = "SUPPORT_REQUESTOR";
    public static final String SUPPORT_REQUESTOR_CODE_LOOKUP = "SUPPORT_REQUESTOR_CODE_LOOKUP";
    public static final String SUPPORT_REQUESTOR_CODE_VALIDATION = "SUPPORT_REQUESTOR_CODE_VALIDATION";
    public static final String SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE = "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE";
    public static final String SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY = "SUPPORT_REQUESTOR_CONTCT_EXTN_EXT02CODE_IS_MANDATORY";
    public static final String SUPPORT_RESOLVED = "SUPPORT_RESOLVED";
    public static final String SUPPORT_RETRIEVE = "SUPPORT_RETRIEVE";
    public static final String SUPPORT_SHOW_ALL_COMMENTS = "SUPPORT_SHOW_ALL_COMMENTS";
    public static final String SUPPORT_SUBMIT = "SUPPORT_SUBMIT";
    public static final String SUPPORT_SUBMIT_STATUS = "SUPPORT_SUBMIT_STATUS";
    public static final String SUPPORT_WORK_QUEUE = "SUPPORT_WORK_QUEUE";

    /*------------------------------------------------------------------------
   Module Name : PARTS SUPPORT SRCREEN
   ------------------------------------------------------------------------*/
    public static final String PARTS_SUPPORT_REQUESTOR_DEFAULT_VALUES = "PARTS_SUPPORT_REQUESTOR_DEFAULT_VALUES";
    /**
     * Removing PARTS_ from any PARTS_SUPPORT_ key in this section gives the text of a SUPPORT_
     * field, for example PARTS_SUPPORT_REJECT and SUPPORT_REJECT. "PARTS_" + SUPPORT_REJECT
     * written directly is a constant expression and is interned, so == holds. The same text built
     * from a non-constant prefix variable passes equals but not ==.
     */
    public static final String SUPPORT_REQUESTOR_DEFAULT_VALUES = "SUPPORT_REQUESTOR_DEFAULT_VALUES";
    public static final String PARTS_SUPPORT_CLOSE = "PARTS_SUPPORT_CLOSE";
    public static final String PARTS_SUPPORT_COPY = "PARTS_SUPPORT_COPY";
    public static final String PARTS_SUPPORT_CREATE_CLAIM = "PARTS_SUPPORT_CREATE_CLAIM";
    public static final String PARTS_SUPPORT_CREATE_PO = "PARTS_SUPPORT_CREATE_PO";
    public static final String PARTS_SUPPORT_CREATE_RETURN = "PARTS_SUPPORT_CREATE_RETURN";
    public static final String PARTS_SUPPORT_CREATE_SO = "PARTS_SUPPORT_CREATE_SO";
    public static final String PARTS_SUPPORT_DELETE = "PARTS_SUPPORT_DELETE";
    public static final String PARTS_SUPPORT_DISPATCH = "PARTS_SUPPORT_DISPATCH";
    public static final String PARTS_SUPPORT_EDIT = "PARTS_SUPPORT_EDIT";
    public static final String PARTS_SUPPORT_LIST_VIEW = "PARTS_SUPPORT_LIST_VIEW";
    public static final String PARTS_SUPPORT_NEED_INFO = "PARTS_SUPPORT_NEED_INFO";
    /**
     * None of the PARTS_SUPPORT_ keys has a _STATUS form, while many of their SUPPORT_
     * counterparts do. Code that looks up a status key for a parts support action finds no field
     * for it here.
     */
    public static final String PARTS_SUPPORT_NEW = "PARTS_SUPPORT_NEW";
    public static final String PARTS_SUPPORT_PRINT_PDF = "PARTS_SUPPORT_PRINT_PDF";
    public static final String PARTS_SUPPORT_REJECT = "PARTS_SUPPORT_REJECT";
    public static final String PARTS_SUPPORT_REOPEN = "PARTS_SUPPORT_REOPEN";
    public static final String PARTS_SUPPORT_REQUESTOR = "PARTS_SUPPORT_REQUESTOR";
    public static final String PARTS_SUPPORT_RESOLVED = "PARTS_SUPPORT_RESOLVED";
    public static final String PARTS_SUPPORT_RETRIEVE = "PARTS_SUPPORT_RETRIEVE";
    public static final String PARTS_SUPPORT_SAVE = "PARTS_SUPPORT_SAVE";
    public static final String PARTS_SUPPORT_SUBMIT = "PARTS_SUPPORT_SUBMIT";
    /**
     * PARTS_SUPPORT_WORK_QUEUE ends with the full text of SUPPORT_WORK_QUEUE, so
     * endsWith(SUPPORT_WORK_QUEUE) is true for both. Only equals separates the two keys.
     */
    public static final String PARTS_SUPPORT_WORK_QUEUE = "PARTS_SUPPORT_WORK_QUEUE";

   /*-------------------------------------------------------------------------
   Module Name : Product Serial Information Hide For Serial Number And Contact Sections In All Support Screens
   ------------------------------------------------------------------------*/
public static final String SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE  = "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE";

}
