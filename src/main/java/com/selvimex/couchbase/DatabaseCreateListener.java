package com.selvimex.couchbase;

import com.couchbase.lite.Database;

/**
 * Told when the offline database has been opened or created.
 */
public interface DatabaseCreateListener {

    void onSuccess(Database database);
}
