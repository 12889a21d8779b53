/*
 * Names the locked entity; SharedObjectHandler appends its type and then its id to the shared
 * object's name.
 */
package com.selvimex.livechat;

/**
 * The locked entity whose shared object carries the chat.
 */
public class SharedObjectInfo {
    private String entityId;
    private String entityType;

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
}
