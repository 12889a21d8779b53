/*
 * Plain holder for one UI action entry: six String properties, each read and written directly by
 * its getter and setter with no checks or conversion, so whatever value is set, null included, is
 * returned as is.
 */
package com.selvimex.common;

public class UIActionItem {
    /**
     * Unset fields stay null, since the class declares no constructor and no default values.
     */
    private String selItemCode;
    private String actionDefaultVal;
    private String actionUpdateVal;
    private String actionModelObject;
    /**
     * Kept as one string; nothing in this class splits it into separate aliases.
     */
    private String aliasList;
    private String actionModelKey;



    public String getSelItemCode() {
        return selItemCode;
    }

    public void setSelItemCode(String selItemCode) {
        this.selItemCode = selItemCode;
    }

    public String getActionDefaultVal() {
        return actionDefaultVal;
    }

    public void setActionDefaultVal(String actionDefaultVal) {
        this.actionDefaultVal = actionDefaultVal;
    }

    public String getActionUpdateVal() {
        return actionUpdateVal;
    }

    public void setActionUpdateVal(String actionUpdateVal) {
        this.actionUpdateVal = actionUpdateVal;
    }

    public String getActionModelObject() {
        return actionModelObject;
    }

    public void setActionModelObject(String actionModelObject) {
        this.actionModelObject = actionModelObject;
    }

    public String getAliasList() {
        return aliasList;
    }

    public void setAliasList(String aliasList) {
        this.aliasList = aliasList;
    }

    public String getActionModelKey() {
        return actionModelKey;
    }

    public void setActionModelKey(String actionModelKey) {
        this.actionModelKey = actionModelKey;
    }
}
