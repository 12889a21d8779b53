/*
 * Serializable record that pairs an item offered for offline download with the local table that
 * stores it. It also carries the card keys used to show its rows, all through plain getters and
 * setters with no checks.
 */
package com.selvimex.offlinedataapi;

import java.io.Serializable;
import java.util.ArrayList;
import models.CardItem;

public class DownloadsforOffline implements Serializable {

    private String entityType;
    private String itemName;
    private String itemSrc;
    private String tableName;
    private String localLabel;
    /**
     * Kept as text rather than a boolean, so callers compare strings; null when unset.
     */
    private String isEnabled;
    /**
     * Serializing the record also serializes this list, so a non-null list with elements needs
     * CardItem to be serializable.
     */
    private ArrayList<CardItem> displayKeysList;

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemSrc() {
        return itemSrc;
    }

    public void setItemSrc(String itemSrc) {
        this.itemSrc = itemSrc;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getLocalLabel() {
        return localLabel;
    }

    public void setLocalLabel(String localLabel) {
        this.localLabel = localLabel;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public ArrayList<CardItem> getDisplayKeysList() {
        return displayKeysList;
    }

    public void setDisplayKeysList(ArrayList<CardItem> displayKeysList) {
        this.displayKeysList = displayKeysList;
    }
}
