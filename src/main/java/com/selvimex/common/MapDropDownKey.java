/*
 * Plain holder of three strings, modelKey, responseKey and responseModelObj, with getters and
 * setters that store and return each unchanged; every field is null until its setter is called.
 */
package com.selvimex.common;

public class MapDropDownKey {
    private String modelKey;
    private String responseKey;
    private String responseModelObj;

    public String getResponseModelObj() {
        return responseModelObj;
    }

    public void setResponseModelObj(String responseModelObj) {
        this.responseModelObj = responseModelObj;
    }

    public String getResponseKey() {
        return responseKey;
    }

    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
    }

    public String getModelKey() {
        return modelKey;
    }

    public void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }
}
