/*
 * Holds one named metadata attribute of the UI model: a name and value, an optional formula, and a
 * condition given as a key and value pair. It is Serializable, so it can be passed as
 * Java-serialized data. The class stores the strings unchanged and applies no rules among them;
 * any use of the formula or condition happens in other code.
 */
package com.selvimex.uimodel;

import java.io.Serializable;

public class MZMetaAttrs implements Serializable {

    private String name;
    private String value;
    private String formula;
    private String conditionKey;
    private String conditionValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(String conditionKey) {
        this.conditionKey = conditionKey;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }
}
