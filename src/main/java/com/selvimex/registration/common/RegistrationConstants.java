/*
 * Mutable static flags record which mode the registration screens are in: new, copy, edit, view,
 * related, transferred or opened from global search. The class also holds a shared temporary
 * ProductRegistration. Its constants cover registration source names, lookup JSON file names,
 * field-error key pieces, message severities, field keys and group keys. The non-final fields are
 * process-wide state: a value set by one screen stays until some code reassigns it. The final
 * fields are compile-time constants and are inlined into the classes that use them.
 */
package com.selvimex.registration.common;

import com.selvimex.domain.product.ProductRegistration;

public class RegistrationConstants {

    public static boolean IS_IT_NEW_FORM_RELATED_NEW_FORM = false;
    public static boolean IS_IT_TRANSFERRED = false;
    public static boolean IS_IT_NEW_FORM = false;
    /**
     * Null until some screen assigns it, so readers must handle null.
     */
    public static ProductRegistration tempProductRegistration = null;

    public static boolean IS_FROM_GLOBAL_SEARCH = false;

    // Copy Registration variables
    public static boolean IS_IN_COPY_MODE = false;

    // Save Comment variables
    public static boolean IS_COMMENT_SAVED = false;

    // Edit Registration variables
    public static boolean IS_IN_EDIT_MODE = false;
    /**
     * Edit and view flags are independent booleans, and nothing here prevents several from being
     * true at once; the code that reads them decides which takes precedence.
     */
    public static boolean IS_RELATED_EDIT_EDIT_MODE = false;
    public static boolean IS_RELATED_EDIT_NEW_MODE = false;

    // View Registration variables
    public static boolean IS_IN_VIEW_MODE = false;
    public static boolean IS_RELATED_VIEW_MODE = false;


    /**
     * Two source strings are defined; the callers choose which one a request carries.
     */
    public static String REGISTRATION_SOURCE = "Mobile";
    public static String REGISTRATION_SOURCE_TRIMBLE = "Mobile-Android";
    /**
     * A boxed Long that starts at 0L and is non-null until reassigned; the status beside it starts
     * as Default.
     */
    public static Long REGISTRATION_COPY_MODE_ID = 0L;
    public static String REGISTRATION_COPY_MODE_STATUS = "Default";


    /**
     * Bare file names with no directory part.
     */
    public static String LABEL_LOOKUP_REGISTER_EMAIL_JSON = "lookup_register_email.json";

    public static String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";
    public static String LABEL_LOOKUP_SEARCH_CATEGORIES_JSON = "lookup_search_categories.json";
    public static String LABEL_LOOKUP_SEARCH_SALES_REP_JSON = "lookup_search_sales_rep.json";
    public static String LABEL_LOOKUP_SEARCH_MODEL_JSON = "lookup_search_model.json";
    public static String LABEL_LOOKUP_SEARCH_PARENT_SERIAL_JSON = "lookup_search_parent_serial.json";
    public static String LABEL_LOOKUP_SEARCH_PARENT_MODEL_JSON = "lookup_search_parent_model.json";

    public static String LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_TYPE_JSON = "lookup_search_purchase_location.json";
    public static String LABEL_LOOKUP_SEARCH_PURCHASE_LOCATION_EMAIL_JSON = "lookup_search_email.json";


    public static String LABEL_LOOKUP_SEARCH_CUSTOMER_JSON = "lookup_search_customer.json";
    public static String LABEL_LOOKUP_SEARCH_CUSTOMER_REF_JSON = "lookup_search_customer_ref.json";


    public static String LABEL_LOOKUP_RELATED_MODEL_JSON = "lookup_search_related.json";



    /* warranty Type*/

    public static String LABEL_LOOKUP_SEARCH_POLICY_NUMBER_JSON = "lookup_search_policy_number.json";
    public static String LABEL_LOOKUP_SEARCH_COVERAGE_NUMBER_JSON = "lookup_search_coverage_number.json";


    /**
     * Both values carry underscores at their edges, so they can be joined to other key parts
     * without adding separators.
     */
    public static String RELATED_REGISTRATION_FIELD_ERROR = "relatedRegistrations_";
    public static String RELATED_PROD_REGISTRATION_FIELD_ERROR = "_relatedProductRegistration_";
    public static String REGISTRATION_CATALOGS = "REGISTRATION_CATALOGS";

    /**
     * Severity levels are plain ints from 2 to 5; only these four values have names here.
     */
    public static final int REG_APP_MESSAGE_SEVERITY_2 = 2;
    public static final int REG_APP_MESSAGE_SEVERITY_3 = 3;
    public static final int REG_APP_MESSAGE_SEVERITY_4 = 4;
    public static final int REG_APP_MESSAGE_SEVERITY_5 = 5;
    public static final String FIELD_REGN = "REGN";

    public static final String CATALOG_PHONE = "PhoneType";
    public static final String CUSTOMER_CODE = "customer_code";

    /**
     * Field keys are matched exactly as written: some carry the productRegistration_ prefix, and
     * purchaseDate does not.
     */
    public static final String PRODUCTREGISTRATION_REGISTRATIONTYPE = "productRegistration_registrationType";

    public static final String PRODUCTREGISTRATION_PURCHASEDATE = "purchaseDate";

    public  static final String PRODUCTREGISTRATION_INVOICEBECODE = "productRegistration_invoiceBECode";

    public static final String PRODUCTREGISTRATION_INVOICEBETYPECODE = "productRegistration_invoiceBETypeCode";

    /**
     * Group labels
     */
    public static final String GRP_CUSTOMER_INFORMATION = "customer_infomation";
    /**
     * Group and child keys are lower_snake strings, and only these values are compared at runtime,
     * not the constant names.
     */
    public static final String CHILD_PRODUCT_INFORAMTION = "product_information";
    public static final String CHILD_ADDITIONAL_INFORAMTION = "additional_information";
    public static final String CHILD_REGISTARTION_INFORAMTION = "registration_information";
    public static final String CHILD_PURCHASE_LOCATION_CONACT = "purchase_location_contact";
    public static final String CHILD_SIGNATURES = "signatures";
    public static final String GRP_ENTITY_ACTIVITY = "entity_activity";
    public static final String CHILD_COMMENTS = "comments";

    public static final String GRP_WARRANTY_INFORMATION =  "warranty_information";
    public static final String CHILD_ATTACHMENTS = "attachments";

    /**
     * The group value adds _group, which keeps it distinct from the child key
     * registration_information.
     */
    public static final String GRP_REGISTRATION_INFORMATION =  "registration_information_group";
    public static final String GRP_RELATED =  "related";
}
