/*
 * Mutable holder for the settings of one repeatable field group: its title, summary, keys, action
 * options and the MZMetaField it belongs to. Every field keeps the Java default of null or false
 * until a setter runs. Nothing is validated or derived, and each getter returns the stored value
 * as is.
 */
package com.selvimex.dywidgets;

import com.selvimex.uimodel.MZMetaField;

public class MZRepeatableFieldModel {

    String title;

    String summary;

    String repeatModalKey;

    String techCardMapModelKeys;

    /**
     * This setting and isActionsType are stored as strings, so callers compare the text
     * themselves; null means the value was never set.
     */
    String enableCopyOption;

    /**
     * The getter and setter pass the array reference through, so a caller's changes through either
     * are seen by this model.
     */
    String[] allowedTechActions;

    String repeatableCondition;

    String isActionsType;

    /**
     * Both boolean flags use is.../set... accessor naming and default to false.
     */
    boolean isNonEditable;

    boolean isSelectedFieldGroupItem;

    MZMetaField mzMetaField;


    public boolean isSelectedFieldGroupItem() {
        return isSelectedFieldGroupItem;
    }

    public void setSelectedFieldGroupItem(boolean selectedFieldGroupItem) {
        isSelectedFieldGroupItem = selectedFieldGroupItem;
    }

    public boolean isNonEditable() {
        return isNonEditable;
    }

    public void setNonEditable(boolean nonEditable) {
        isNonEditable = nonEditable;
    }

    public String getIsActionsType() {
        return isActionsType;
    }

    public void setIsActionsType(String isActionsType) {
        this.isActionsType = isActionsType;
    }

    public String getRepeatableCondition() {
        return repeatableCondition;
    }

    public void setRepeatableCondition(String repeatableCondition) {
        this.repeatableCondition = repeatableCondition;
    }

    public String getTechCardMapModelKeys() {
        return techCardMapModelKeys;
    }

    public void setTechCardMapModelKeys(String techCardMapModelKeys) {
        this.techCardMapModelKeys = techCardMapModelKeys;
    }

    public String getEnableCopyOption() {
        return enableCopyOption;
    }

    public void setEnableCopyOption(String enableCopyOption) {
        this.enableCopyOption = enableCopyOption;
    }

    public String[] getAllowedTechActions() {
        return allowedTechActions;
    }

    public void setAllowedTechActions(String[] allowedTechActions) {
        this.allowedTechActions = allowedTechActions;
    }

    public MZMetaField getMzMetaField() {
        return mzMetaField;
    }

    public void setMzMetaField(MZMetaField mzMetaField) {
        this.mzMetaField = mzMetaField;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRepeatModalKey() {
        return repeatModalKey;
    }

    public void setRepeatModalKey(String repeatModalKey) {
        this.repeatModalKey = repeatModalKey;
    }

}
