package com.selvimex.couchbase;

import com.couchbase.lite.replicator.Replication;

/**
 * Told of each change event of the pull and push replication started by startCouchDBSync.
 */
public interface CouchDBSyncListener {

    void onSyncChanged(Replication.ChangeEvent event);
}
