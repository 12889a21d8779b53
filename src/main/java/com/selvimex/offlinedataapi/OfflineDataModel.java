/*
 * Holds one recent or offline record per entity as a Realm object; OfflineDataHelper fills it
 * through its modify methods, stores it with copyToRealmOrUpdate and reads it back by filtering on
 * userName, entityType and entityId.
 */
package com.selvimex.offlinedataapi;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OfflineDataModel extends RealmObject {
    /**
     * Realm keys each row on entityId alone, so storing an existing id overwrites that row even
     * when userName or entityType differ; the helper's update paths pass a null id so a found
     * object keeps its key.
     */
    @PrimaryKey
    private String entityId;
    /**
     * The helper's save paths set this to true for both recent and offline records.
     */
    private boolean isRecent;
    private boolean isLocallyModified;
    private boolean isSync;
    private String userName;
    private String entityType;
    private String createdDate;
    private String updatedDate;
    private String selItemJSON;
    private String actionPerformed;
    /**
     * Holds System.currentTimeMillis() as text and queries sort it as a string, descending, so
     * order follows number order only while values have equal digit counts, e.g. "999" sorts above
     * "1000".
     */
    private String actionTimeStamp;

    public String getActionPerformed() {
        return actionPerformed;
    }

    public void setActionPerformed(String actionPerformed) {
        this.actionPerformed = actionPerformed;
    }

    public String getActionTimeStamp() {
        return actionTimeStamp;
    }

    public void setActionTimeStamp(String actionTimeStamp) {
        this.actionTimeStamp = actionTimeStamp;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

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

    public boolean isLocallyModified() {
        return isLocallyModified;
    }

    public void setIsLocallyModified(boolean isLocallyModified) {
        this.isLocallyModified = isLocallyModified;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public String getSelItemJSON() {
        return selItemJSON;
    }

    public void setSelItemJSON(String selItemJSON) {
        this.selItemJSON = selItemJSON;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
