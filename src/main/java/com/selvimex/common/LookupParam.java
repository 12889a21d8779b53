/*
 * Plain holder of one lookup parameter's settings, all kept as strings. It stores a name,
 * condition, model key and object, several defaults, a type, filter key, formula, append values
 * and a multiple-map-model-keys string. Every field starts null; setters store the given value
 * unchanged and getters return it, with no parsing or checks.
 */
package com.selvimex.common;

public class LookupParam {

    /**
     * The fields have package access, so code in com.selvimex.common can set them directly and
     * bypass the setters; any of them may be null when read.
     */
    String paramName;
    String paramCondition;
    String modelKey;
    String modelObject;
    String defaultParamWithKey;
    String defaultParamValue;
    /**
     * defaultValue, defaultParamValue and defaultParamWithKey are three separate fields; setting
     * one leaves the other two as they were.
     */
    String defaultValue;
    String type;
    String filterKey;
    String formula;
    String appendValue;
    String appendFormula;

    public String getMultipleMapModelKeys() {
        return multipleMapModelKeys;
    }

    public void setMultipleMapModelKeys(String multipleMapModelKeys) {
        this.multipleMapModelKeys = multipleMapModelKeys;
    }

    /**
     * This class keeps the value as one string and does not split it into keys.
     */
    String multipleMapModelKeys;

    public String getAppendFormula() {
        return appendFormula;
    }

    public void setAppendFormula(String appendFormula) {
        this.appendFormula = appendFormula;
    }

    public String getAppendValue() {
        return appendValue;
    }

    public void setAppendValue(String appendValue) {
        this.appendValue = appendValue;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultParamValue() {
        return defaultParamValue;
    }

    public void setDefaultParamValue(String defaultParamValue) {
        this.defaultParamValue = defaultParamValue;
    }

    public String getDefaultParamWithKey() {
        return defaultParamWithKey;
    }

    public void setDefaultParamWithKey(String defaultParamWithKey) {
        this.defaultParamWithKey = defaultParamWithKey;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public String getModelObject() {
        return modelObject;
    }

    public void setModelObject(String modelObject) {
        this.modelObject = modelObject;
    }

    public String getParamCondition() {
        return paramCondition;
    }

    public void setParamCondition(String paramCondition) {
        this.paramCondition = paramCondition;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
