/*
 * Shared constants that the push classes pick up by implementing this interface: intent and Bundle
 * keys, preference and properties keys, notification JSON field names, category tokens, page sizes
 * and SQL fragments padded with spaces for building queries by concatenation.
 * PushNotificationHandler uses the preference key and the properties file name and keys, and the
 * registration classes pass their JSON body between each other under POST_DATA.
 */
package com.selvimex.pushnotification;

/**
 * PushNotificationConstants are provided to be implemented in the corresponding classes
 *
 */
public interface PushNotificationConstants {

    /**
     * Padded with spaces on both sides so it can be joined between two clauses without adding
     * spacing.
     */
    public static final String AND = " and ";
    public static final String NOTIFICATION_DATA = "NOTIFICATION_DATA";
    public static final String HANDLE_FOREGROUND_MODE = "HANDLE_FOREGROUND_MODE";
    public static final String CLOUD_TO_DEVICE_RECEIVER = "com.google.android.c2dm.intent.RECEIVE";
    /**
     * Lacks final, but fields of a Java interface are implicitly public static final, so this
     * value cannot be reassigned either.
     */
    public static String UA_ALERT_KEY = "com.urbanairship.push.ALERT";
    public static final String NOTIFICATION_ALERT = "alert";
    public static final String NOTIFICATION_SHARED = "NOTIFICATION_SHARED";
    public static final String REMOVE_NOTIFICATION_RECEIVER = "REMOVE_NOTIFICATION";
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final int NOTIFICATION_REQUEST_CODE = 1234;
    /**
     * Bundle key under which ServerRegistration and ServerDeRegistration store the JSON body that
     * their managers read back in doInBackground.
     */
    public static final String POST_DATA = "POST_DATA";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String IS_FROM_PUSH = "IS_FROM_PUSH";
    public static final String NOTIFICATION_JSON = "notification_json";

    /**
     * JSON keys are case-sensitive, so these field names must match the payload's spelling
     * exactly.
     */
    public static final String NOTIFICATION_CATEGORY = "category";
    public static final String NOTIFICATION_ENTITY_ID = "entityId";
    public static final String NOTIFICATION_ENTITY_TYPE = "entityType";
    public static final String NOTIFICATION_ENTITY_STATUS = "entityStatus";
    public static final String NOTIFICATION_SERIAL_NUMBER = "serialNumber";
    public static final String NOTIFICATION_MODEL = "model";
    public static final String NOTIFICATION_ATTACHMENTS_COUNT = "attachmentsCount";
    public static final String NOTIFICATION_COMMENTS = "comments";

    /**
     * Preference key under which PushNotificationHandler saves and reads back the GCM registration
     * ID.
     */
    public static final String PUSH_NOTIFICATION_PREF = "push_notification";
    public static final String PUSH_NOTIFICATION_DATABASE_NAME = "push_notifications.db";
    public static final String INTENT_EXTRA_JSON = "JSON_PUSH_EXTRA";
    public static final String INTENT_APP_FOREGROUND_KEY = "FOREGROUND_KEY";
    public static final String FOREGROUND = "FOREGROUND";
    /**
     * Name of the properties file loaded by PushNotificationHandler.getServiceProperties; the two
     * keys below are looked up in it to get the register and de-register URLs, and a missing key
     * means the matching request is never sent.
     */
    public static final String PUSH_NOTIFICATION_SERVICE_PROPERTIES_NAME = "push_notification_services";
    public static final String PUSH_NOTIFICATION_SERVICE_DEVICE_REGISTER_KEY = "PUSH_NOTIFICATION_DEVICE_REGISTER";
    public static final String PUSH_NOTIFICATION_SERVICE_DEVICE_DE_REGISTER_KEY = "PUSH_NOTIFICATION_DEVICE_DE_REGISTER";

    public static final String NOTIFICATIONS_COUNT_URL = "NOTIFICATIONS_COUNT_URL";
    public static final String NOTIFICATIONS_DELETE_URL = "NOTIFICATIONS_DELETE_URL";
    public static final String NOTIFICATIONS_READ_UNREAD_URL = "NOTIFICATIONS_READ_UNREAD_URL";
    public static final String NOTIFICATIONS_RETRIEVE_URL = "NOTIFICATIONS_RETRIEVE_URL";
    public static final String NOTIFICATION_LIST = "NOTIFICATION_LIST";

    /**
     * HTTP method used by ServerDeRegistrationManager; ServerRegistrationManager passes the same
     * text as a literal instead.
     */
    public static final String REQUEST_METHOD_POST = "POST";
    public static final String TAB_OVERVIEW = "OVERVIEW";
    public static final String TAB_INBOX = "INBOX";
    public static final String SUPPORT_VIEW_BUNDLE = "supViewBundle";
    public static final String REG_VIEW_BUNDLE = "regViewBundle";
    /**
     * Category tokens are all lowercase with words run together, for example serviceorder and
     * partsorder.
     */
    public static final String NOTIFICATION_SUPPORT_REQ_SB = "supportrequest";
    public static final String NOTIFICATION_SUPPORT_PROD_SB = "productsupport";
    public static final String NOTIFICATION_SUPPORT_PARTS_SB = "partssupport";
    public static final String NOTIFICATION_SORDER_SB = "serviceorder";
    public static final String NOTIFICATION_SERVICE_PLAN_SB = "serviceplan";
    public static final String NOTIFICATION_RETURN_REQUEST_SB = "returnrequest";
    public static final String NOTIFICATION_RMA_SB = "return";
    public static final String NOTIFICATION_PORDER_SB = "partsorder";
    public static final String NOTIFICATION_REG_SB = "productregistration";
    public static final String NOTIFICATION_PDI_SB = "pdi";
    public static final String NOTIFICATION_ORDER_SB = "order";
    public static final String NOTIFICATION_INSPECTION_SB = "inspection";
    public static final String NOTIFICATION_INSPECTION_FORM_SB = "inspectionform";
    public static final String NOTIFICATION_CLAIM_SB = "claim";
    public static final String NOTIFICATION_SQUOTE_SB = "servicequote";

    public static final String SUPPORT_SB_SRC = "sb_support";
    public static final String REG_SB_SRC = "sb_registration";
    public static final String PARTS_SUPPORT_SB_SRC = "sb_parts_support";

    /**
     * The _20 variant holds 20 items per page, the plain name 10.
     */
    public static final int NOTIFICATIONS_COUNT_PER_PAGE_20 = 20;
    public static final int NOTIFICATIONS_COUNT_PER_PAGE = 10;

    public static final String NOTIFICATION_USERID = "_id";
    public static final String COLUMN_SAVED_TIME = "updatedTime";
    /**
     * SQL fragments carry their own surrounding spaces so they can be concatenated directly;
     * SELECT_FROM + TABLE_UN_READ_NOTIFICATIONS + ORDER_BY + COLUMN_SAVED_TIME + DESCENDING yields
     * "Select * from UnReadNotifications order by updatedTime desc".
     */
    public static final String WHERE = " where ";
    public static final String DESCENDING = " desc";
    /**
     * Starts with a space so a column name can precede it, as in "updatedTime DATETIME DEFAULT
     * CURRENT_TIMESTAMP"; the column then defaults to the insert time.
     */
    public static final String DEFAULT_DATETIME = " DATETIME DEFAULT CURRENT_TIMESTAMP";
    public static final String CREATE_TABLE = "create table ";
    /**
     * Ends with a comma and space, so it fits only a column that another definition follows; the
     * last column needs a suffix without the comma.
     */
    public static final String TEXT = " text, ";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
    public static final String SELECT_FROM = "Select * from ";
    public static final String ORDER_BY = " order by ";
    public static final String TABLE_UN_READ_NOTIFICATIONS = "UnReadNotifications";
    /**
     * Pattern letters are case-sensitive: MM is month, mm minutes, HH the 24-hour hour.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String UA_SENT_NOTIFICATION_JSON = "notification";

}
