/*
 * Holds an offline item's id, download status and brand names as built by OfflineHelper, with no
 * setters.
 */
package com.selvimex.knowledgecenter.common;

public class OfflineSavedDataForDisplay {
    String item_id;
    boolean item_status;
    String[] item_brands;

    public OfflineSavedDataForDisplay(String item_id, boolean item_status, String[] item_brands) {
        this.item_id = item_id;
        this.item_status = item_status;
        // The array is stored and returned as the same reference, so edits to it show through
        // getItem_brands.
        this.item_brands = item_brands;
    }

    public String getItem_id() {
        return item_id;
    }

    public boolean isItem_status() {
        return item_status;
    }

    public String[] getItem_brands() {
        return item_brands;
    }
}
