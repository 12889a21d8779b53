/*
 * Keeps two string-to-string maps, field errors and server-side validation messages, in one shared
 * instance that is created when the class loads. Setters replace the map references, and every
 * later getter call sees the replacement. Both maps are null until set.
 */
package com.selvimex.registration.common;

import java.util.HashMap;

public class FieldErrorDetails {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    public static FieldErrorDetails instance = new FieldErrorDetails();
    private HashMap<String, String> fieldErrorMap;
    private HashMap<String, String> serverSideValidationMap;

    private FieldErrorDetails() {

    }

    public static FieldErrorDetails getInstance() {
        return instance;
    }

    public HashMap<String, String> getFieldError() {
        return fieldErrorMap;
    }

    public void setFieldError(HashMap<String, String> fieldErrorMap) {
        this.fieldErrorMap = fieldErrorMap;
    }

    public HashMap<String, String> getServerSideValidationMap() {
        return serverSideValidationMap;
    }

    public void setServerSideValidationMap(HashMap<String, String> serverSideValidationMap) {
        this.serverSideValidationMap = serverSideValidationMap;
    }
}
