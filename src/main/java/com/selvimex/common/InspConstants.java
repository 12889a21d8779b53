/*
 * Shared string keys, field-type names, section codes, catalog names and integer request codes
 * used across the inspection screens, plus a few mutable static flags. Most members are
 * compile-time constants that callers compare against or join into longer keys. For example, the
 * equipment prefix, a row index and a suffix join into a per-row field key. The booleans are not
 * final, so any class can change them and every reader in the process sees the latest value; they
 * start false and nothing here resets them.
 */
package com.selvimex.common;

public class InspConstants {
    public static final String INSPECTION_FORM_OBJ = "INSPECTION_FORM_OBJ";
    public static final String INSPECTION_EQUIPMENT_DETAILS = "INSPECTION_EQUIPMENT_DETAILS";
    /**
     * The same text is the base of the role names built in InspectionMetaUtils.getGroupName, such
     * as InspectionForm_Customer_Save. ATTACHMENTS_TYPE holds identical text, so the two compare
     * equal.
     */
    public static final String INSPECTION_FORM = "InspectionForm";
    /**
     * The six section codes from here to RELATED_INSPECTION_CODE all hold different values, so a
     * section code compared against them matches at most one.
     */
    public static final String CUSTOMER_INFORMATION_CODE = "CUS_INFO";
    public static final String LOCATION_INFORMATION_CODE = "LOC_INFO";
    public static final String INSP_INFORMATION_CODE = "INSP_INFO";
    public static final String PRODUCT_INFORMATION_CODE = "PROD_INFO";
    public static final String RELATED_ENTITIES_CODE = "RELATED_ENT";
    public static final String RELATED_INSPECTION_CODE = "RELATED_INSP";
    public static final String BRAND_CODE = "brand.code";
    public static final String ITEM_STATUS_NAME = "item_status_name";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_CATEGORY_CODE = "productCategory.categoryCode";
    public static final String MODEL = "model";
    public static final String MASTER_UPDATED_DATE = "master_UpdatedDate";
    public static final String INSPECTION_CODE = "master_InspectionCode";
    /**
     * Mutable shared flag, false at class load; a value set by one screen stays visible to every
     * later reader until something sets it back.
     */
    public static boolean IS_IT_IN_EDIT_MODE = false;
    public static boolean IS_IT_IN_COPY_MODE = false;
    public static final String INSP_FORM_INSTANCE_FORM_DEFN_FORM_CODE = "formInstance_formDefinition_formCode";
    public static boolean IS_IT_NEW_INSPECTION = false;

    public static final String INSP_INSPECTION_TYPE = "inspectionType";

    public static final String CATALOG_CUSTOMER_TYPE = "catalog_customer_type";
    public static final String CATALOG_CUSTOMER_SUB_TYPE = "catalog_customer_sub_type";
    public static final String CATALOG_PHONE_TYPE = "catalog_phone_type";

    public static final String CATALOG_ADDRESS_TYPE = "catalog_address_type";
    public static final String CATALOG_LOCALE = "catalog_locale";
    public static final String CATALOG_LOCATION_TYPE = "catalog_location_type";
    public static final String CATALOG_INSPECTION_TYPE = "catalog_inspection_type";

    public static final String CATALOG_UOM = "catalog_uom";

    public static final String ENTITY_ACTIVITY_CODE = "ENTITY_ACTIVITY_CODE";
    public static final String FORM_NAME_CODE = "FORM_NAME_CODE";

    public static final String SCREEN_NAME = "screenName";

    /**
     * Field type names, matched with case-sensitive equals where the shown code compares them.
     * createMapModelKeyIndex uses FIELD_NESTED_FIELD_GROUP to decide whether a field's map keys
     * sit on its child fields rather than on the field itself.
     */
    public static final String FIELD_TYPE_TEXT = "text";
    public static final String FIELD_TYPE_NUMERIC = "numeric";
    public static final String FIELD_TYPE_TEXT_AREA = "textarea";
    public static final String FIELD_TYPE_CHECK_BOX = "checkbox";
    public static final String FIELD_TYPE_RADIO_GROUP = "radioGroup";
    public static final String FIELD_TYPE_CATALOG = "catalog";
    public static final String FIELD_TYPE_ATTACHMENT = "attachment";
    public static final String FIELD_NESTED_FIELD_GROUP = "fieldGroup";
    public static final String FIELD_TYPE_DOCUMENT = "document";

    public static final String IS_IT_FROM_INSPECT = "IS_IT_FROM_INSPECT";
    /**
     * Like the other flags, this one is not final and starts false.
     */
    public static boolean IS_IT_FROM_OTHER_INSPECTION = false;
    public static final String WORK_QUEUE = "WORK_QUEUE";


    /**
     * Entity name for getting Customer's Business entity
     */
    public static final String ENTITY_NAME_CUSTOMER_BUSINESS_ENTITY = "entity_name_customer_business_entity";
    /**
     * Entity name for getting Inspections's Business entity
     */
    public static final String ENTITY_NAME_BUSINESS_ENTITY = "entity_name_business_entity";
    /**
     * Entity name for getting Inspections's Business Relational entity
     */
    public static final String ENTITY_NAME_RELATIONAL_BUSINESS_ENTITY = "entity_name_relational_business_entity";
    /**
     * Entity name for getting Inspections's ProductCategory entity
     */
    public static final String ENTITY_NAME_PRODUCT_CATEGORY = "entity_name_product_category";
    /**
     * Entity name for getting Inspections's ProductModel entity
     */
    public static final String ENTITY_NAME_PRODUCT_MODEL = "entity_name_product_model";

    /**
     * Entity name for getting Inspections's ProductSerial entity
     */
    public static final String ENTITY_NAME_PRODUCT_SERIAL = "entity_name_product_serial";

    /**
     * Entity name for getting Customer's contact entity
     */
    public static final String ENTITY_NAME_CUSTOMER_ENTITY_CONTACT = "entity_name_business_entity_contacts_lookup";

    public static final String POST_STRING = "postString";

    public static final String INSP_INSP_REQUESTOR_CODE = "requestor_code";
    public static final String INSP_LOC_REF_ENTITY_NAME = "BusinessEntityLookup";
    public static final String INSP_STATUS_RESOLVED_NEED_INFO_CODE = "Resolved-WDF";


    /**
     * This and INSP_ENTITY_NAME_PRODUCT_SERIAL_CUSTOMER hold the same text, so code comparing a
     * name against one also matches the other.
     */
    public static final String INSP_ENTITY_NAME_PRODUCT_SERIAL = "ProductSerialLookup";
    public static final String INSP_ENTITY_NAME_PRODUCT_SERIAL_CUSTOMER = "ProductSerialLookup";
    public static final String INSP_ENTITY_NAME_PRODUCT_SERIAL_WEB_SERVICE_LOOKUP = "ProductSerialWebServiceLookup";

    /**
     * Worked: INSP_INSPECTION_EQUIPEMNTS + 0 + INSP_EQUIPMENT_SERIAL gives
     * "inspectionEquipments_0_equipmentSerial", the same text as this constant. The two fixed
     * row-0 keys therefore equal the keys built for index 0.
     */
    public static final String INSP_INSPECTION_EQUIPEMNTS_0_EQUIPMENT_SERIAL = "inspectionEquipments_0_equipmentSerial";
    public static final String INSP_INSPECTION_EQUIPEMNTS_0_EQUIPMENT_CODE = "inspectionEquipments_0_equipmentCode";
    /**
     * The prefix ends in an underscore and each suffix below starts with one, so they bracket a
     * row index. For example, prefix + 2 + INSP_EQUIPMENT_CODE gives
     * "inspectionEquipments_2_equipmentCode".
     */
    public static final String INSP_INSPECTION_EQUIPEMNTS = "inspectionEquipments_";
    public static final String INSP_EQUIPMENT_SERIAL = "_equipmentSerial";
    public static final String INSP_EQUIPMENT_TYPE = "_equipmentType";
    public static final String INSP_EQUIPMENT_CODE = "_equipmentCode";


    public static final String IS_COMPLETED_REQ = "isCompleted_required";

    public static final String ATTACHMENTS_CODE = "ATTACHMENTS_CODE";
    public static final String PROD_INFO_BUNDLE = "prod_info_bundle";
    public static final String ATTACHMENTS_TYPE = "InspectionForm";
    /**
     * ATTACHMENTS_TYPE_PDI and PDI hold the same text, so either matches the other in a
     * comparison.
     */
    public static final String ATTACHMENTS_TYPE_PDI = "PDI";
    public static final String COMMENTS_CODE = "COMMENTS_CODE";

    public static final String PDI = "PDI";

    public static final String MSG_TYPE_APPLICATION = "Application";
    public static final String MSG_TYPE_VALIDATION = "Validation";
    /**
     * Both default positions are zero, the first index of a list.
     */
    public static final int DEFAULT_GROUP_POSITION = 0;
    public static final int DEFAULT_CHILD_POSITION = 0;
    /*For passing data in between activities*/
    public static final int ACTIVITY_REQ_CODE_NESTED_FIELD_GROUP = 1948;
    /**
     * The three request codes are consecutive and all different, so a result handler can tell
     * which screen returned by comparing the code it receives.
     */
    public static final int ACTIVITY_REQ_CODE_TABLE_VIEW = 1949;
    public static final int ACTIVITY_REQ_CODE_FAILURE_SUMMARY = 1950;
}
