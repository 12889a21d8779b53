/*
 * Switches the shared Couchbase Lite database to one with a given name. A process-wide singleton
 * asks CouchbaseHandler to create or open that database and, once the asynchronous create reports
 * success, installs the result as the handler's current database.
 */
package com.selvimex.channelconnect.common;

import android.content.Context;

import com.couchbase.lite.Database;
import com.selvimex.androidutils.Utils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.couchbase.DatabaseCreateListener;

/**
 * Moves the offline store to the database named after the user's changed profile.
 */
public class CouchDBUpdate {

    private static final CouchDBUpdate instance = new CouchDBUpdate();

    public static CouchDBUpdate getInstance() {
        return instance;
    }

    public void UpdateCDBName(Context context, String databaseName) {
        // A null name leaves the current database in place and starts no create call.
        if (databaseName == null) {
            return;
        }
        CouchbaseHandler.getInstance().createCouchDB(context, databaseName, new DatabaseCreateListener() {
            @Override
            public void onSuccess(Database database) {
                CouchbaseHandler.getInstance().setCouchDatabase(database);
            }
        });
    }

    public String getFormatedString(String dbNameParts) {
        return Utils.getInstance().getFormatedString(dbNameParts);
    }
}
