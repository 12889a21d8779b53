/*
 * Realm-persisted record holding one response serialized as text, plus the keys RealmHandler
 * filters on: tenant id, entity name, record id and a type code. RealmHandler looks up a matching
 * row before saving and reuses its id, so a save overwrites that row instead of adding a second
 * one.
 */
package com.selvimex.syncengine;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DataObject extends RealmObject {
    private String data;
    private String tenent_id;
    private String tenent_name;
    private String sb_name;
    private String record_id;
    /**
     * Category code as RealmHandler reads it: 0 inbox, 1 transaction, 2 to 5 the client meta
     * kinds.
     */
    private int type;
    @PrimaryKey
    private long id;

    public DataObject(){}

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTenent_id() {
        return tenent_id;
    }

    public void setTenent_id(String tenent_id) {
        this.tenent_id = tenent_id;
    }

    public String getTenent_name() {
        return tenent_name;
    }

    public void setTenent_name(String tenent_name) {
        this.tenent_name = tenent_name;
    }

    public String getSb_name() {
        return sb_name;
    }

    public void setSb_name(String sb_name) {
        this.sb_name = sb_name;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
