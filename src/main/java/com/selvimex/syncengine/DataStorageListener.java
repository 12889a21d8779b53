/*
 * Callback pair that RealmHandler calls with a SyncResult after adds and deletes.
 */
package com.selvimex.syncengine;

public interface DataStorageListener {
    public void onDataUpdated(SyncResult syncResult);
    public void onError(SyncResult syncResult);

}
