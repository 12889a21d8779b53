/*
 * Describes one validation of a form field: the key of the field it checks, a formula, a severity
 * and a short description text. It is a Serializable plain holder, and nothing here evaluates the
 * formula or reads the severity.
 */
package com.selvimex.uimodel;

import java.io.Serializable;

public class MZValidation implements Serializable {

    private String fieldKey;
    private String formula;
    private String severity;
    private String shortDesc;

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }
}
