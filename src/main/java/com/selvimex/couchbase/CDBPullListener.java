package com.selvimex.couchbase;

import com.couchbase.lite.replicator.Replication;

/**
 * Told of each change event of the pull replication of the offline database.
 */
public interface CDBPullListener {

    public void onPull(Replication.ChangeEvent event);
}
