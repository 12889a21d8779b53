/*
 * Plain holder of String settings with no logic: a condition key, object and value; a model key,
 * object and key type; a parameter key and a formula; and reset values, including a key into
 * another domain. Every field starts null, and every accessor reads or writes its field directly
 * without checking or converting it.
 */
package com.selvimex.common;

public class ServiceParams {

    /**
     * Kept as three separate Strings; any test of the condition is done by the code that reads
     * them.
     */
    private String conditionKey;
    private String conditionObject;
    private String conditionValue;


    private String modelKey;
    private String modelObject;
    private String paramKey;
    /**
     * Stored only as text; nothing here parses or evaluates it.
     */
    private String formula;
    private String resetModelKey;
    private String resetModelValue;
    private String resetModelWithOtherDomainKey;

    /**
     * The field behind this accessor is declared after it, which has no effect on behaviour.
     */
    public String getModelKeyType() {
        return modelKeyType;
    }

    public void setModelKeyType(String modelKeyType) {
        this.modelKeyType = modelKeyType;
    }
    private String modelKeyType;
   public String getResetModelWithOtherDomainKey() {
       return resetModelWithOtherDomainKey;
   }

    public void setResetModelWithOtherDomainKey(String resetModelWithOtherDomainKey) {
        this.resetModelWithOtherDomainKey = resetModelWithOtherDomainKey;
    }

    public String getResetModelKey() {
        return resetModelKey;
    }

    public void setResetModelKey(String resetModelKey) {
        this.resetModelKey = resetModelKey;
    }

    public String getResetModelValue() {
        return resetModelValue;
    }

    public void setResetModelValue(String resetModelValue) {
        this.resetModelValue = resetModelValue;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }


    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getModelObject() {
        return modelObject;
    }

    public void setModelObject(String modelObject) {
        this.modelObject = modelObject;
    }

    public String getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(String conditionKey) {
        this.conditionKey = conditionKey;
    }

    public String getConditionObject() {
        return conditionObject;
    }

    public void setConditionObject(String conditionObject) {
        this.conditionObject = conditionObject;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }
}
