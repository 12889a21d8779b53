/*
 * Stores one JSON string per entity name; OfflineDataHelper saves it with copyToRealmOrUpdate, so
 * saving a name again replaces its string, and reads it back by name, getting null if absent.
 */
package com.selvimex.offlinedataapi;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OfflineEntityObject extends RealmObject {

    @PrimaryKey
    private String entityName;
    private String resultDefnArrJSONStr;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getResultDefnArrJSONStr() {
        return resultDefnArrJSONStr;
    }

    public void setResultDefnArrJSONStr(String resultDefnArrJSONStr) {
        this.resultDefnArrJSONStr = resultDefnArrJSONStr;
    }

    /**
     * Realm needs this no-argument constructor to create managed instances.
     */
    public OfflineEntityObject() {
    }

    public OfflineEntityObject(String entityName, String resultDefnArrJSONStr) {
        this.entityName = entityName;
        this.resultDefnArrJSONStr = resultDefnArrJSONStr;
    }
}
