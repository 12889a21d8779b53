/*
 * Carries the outcome of a sync step: a success flag, an error text and the Realm query results of
 * DataObject rows. It only stores what its setters are given and applies no checks between the
 * three fields.
 */
package com.selvimex.syncengine;

import io.realm.RealmResults;

public class SyncResult {

    private boolean success;
    private String error;
    private RealmResults<DataObject> results;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public RealmResults<DataObject> getResults() {
        return results;
    }

    public void setResults(RealmResults<DataObject> results) {
        this.results = results;
    }
}
