/*
 * Holds the identifiers and product details of the record a push notification points to, reached
 * through Notification.Android.getExtra. Every field is a string with a plain getter and setter
 * and no checks, so a field never set reads back null.
 */
package com.selvimex.pushnotification.domain;

import java.io.Serializable;

/**
 * Serializable so it can travel inside a serialized Notification; any field added must also be
 * serializable, or serializing the notification fails.
 */
public class Extra implements Serializable {

    private String entityId;
    private String entityType;
    private String entityStatus;
    private String entityCode;
    private String submittedBy;
    /**
     * tab and section are stored exactly as given; nothing here checks them against known values.
     */
    private String tab;
    private String section;
    private String brandCode;
    private String model;
    private String serialNumber;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityStatus() {
        return entityStatus;
    }

    public void setEntityStatus(String entityStatus) {
        this.entityStatus = entityStatus;
    }

    public String getEntityCode() {
        return entityCode;
    }

    public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
