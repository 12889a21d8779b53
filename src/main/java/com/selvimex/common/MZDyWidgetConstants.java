/*
 * Shared string keys and type names, gathered in one interface so implementing classes and other
 * callers can refer to them by name. They cover structure keys such as sections and groups, field
 * type names such as text, dropdown and date, and per-field property keys such as hint, character
 * limit and loop settings.
 */
package com.selvimex.common;

public interface MZDyWidgetConstants {
    String META_JSON = "META_JSON";
    String FIELD_GROUP = "fieldgroup";
    String SECTIONS = "sections";
    String SECTION_GROUPS = "sectionGroups";
    String APPEND_TITLE = "appendTitle";
    String LABEL = "label";
    String TEXT = "text";
    String TEXT_FLOAT_LABLE = "textfloatlable";
    String DECIMAL = "decimal";
    String EDITABLE_DROPDOWN = "editabledropdown";
    String DROPDOWN = "dropdown";
    String ACTION = "action";
    String LOOKUP = "lookup";
    String DATE = "date";
    String CHECKBOX = "checkbox";
    String RATING_BAR = "rating";
    String BUTTON = "button";
    /**
     * The value is spelled mapModalKey; the string, not the constant's name, is what any
     * comparison sees.
     */
    String MAP_MODEL_KEY = "mapModalKey";
    String HINT_TEXT_LOCALE = "hintTextLocale";
    String MAX_CHAR_COUNT = "maxCharCount";
    String ADD_ENTITY = "addentity";
    String ATTACHMENTS = "attachments";
    String REPEATABLE = "repeatable";
    String PASSWORD = "password";
    /**
     * Holds the same value as DROPDOWN, so a comparison on the string alone cannot tell the two
     * apart.
     */
    String IMPORT_DROP_DOWN = "dropdown";
    String IMPORT_ENTITY = "importentity";
    String COMMENTS = "comments";
    String DISPLAY_MAP_MODAL_KEYS = "displayMapModalKeys";
    String ADDRESS_LOCATOR = "addresslocator";
    String ADDRESS = "address";
    String LOOP_MODAL_KEY = "loopModalKey";
    String LOOP_DISPLAY_KEY = "loopDisplayKey";
    String LOOP_CONDITION_KEY = "loopConditionKey";
    String LOOP_CONDITION_VALUE = "loopConditionValue";
    String REPEAT_MODEL_KEY = "repeatModalKey";
    String DISPLAY_TITLES = "displayTitles";
    String SHOW_SECTION_GROUP_TITLE = "showSectionGroupTitle";
    String ENABLED="enabled";
    String INSTRUCTION="instruction";
    String REQUIRED="required";
    String SERVICE_ENTITY_REQUESTER="serviceentityrequester";
}
