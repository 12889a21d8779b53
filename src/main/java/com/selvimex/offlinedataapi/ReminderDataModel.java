/*
 * Realm-persisted record made of four string fields and a string primary key, exposed through
 * plain getters and setters. Because it extends RealmObject and id carries @PrimaryKey, a Realm
 * keys these records by id.
 */
package com.selvimex.offlinedataapi;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ReminderDataModel extends RealmObject {
    /**
     * Dates and the action timestamp are stored as plain strings, so no parsing or format check
     * happens in this model.
     */
    private String startDate, userName, sbName, actionTimeStamp;

    @PrimaryKey
    private String id;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public String getActionTimeStamp() {
        return actionTimeStamp;
    }

    public void setActionTimeStamp(String actionTimeStamp) {
        this.actionTimeStamp = actionTimeStamp;
    }
}
