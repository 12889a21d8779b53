/*
 * Serializable mapping entry. Only modelKey and modelValue have setters; the attribute, response
 * and condition keys have only getters in this class.
 */
package com.selvimex.common;

import java.io.Serializable;

/**
 * Maps a model key of a lookup or dropdown result to the key it is written under.
 */
public class MapModelKeyObj implements Serializable {

    /**
     * No field is validated or defaulted, so any getter may return null.
     */
    private String modelKey;
    private String modelValue;
    private String attrKey;
    private String responseKey;
    private String conditionKey;
    private String conditionValue;
    private String conditionResponseKey;

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public String getModelValue() {
        return modelValue;
    }

    public void setModelValue(String modelValue) {
        this.modelValue = modelValue;
    }

    public String getAttrKey() {
        return attrKey;
    }

    public String getResponseKey() {
        return responseKey;
    }

    public String getConditionKey() {
        return conditionKey;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public String getConditionResponseKey() {
        return conditionResponseKey;
    }
}
