// Stand-in for Couchbase Lite 1.x (CouchbaseLiteException): a failed database operation with its HTTP-like status.
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {
    private final int status;

    public CouchbaseLiteException(String message, int status) { super(message); this.status = status; }

    public int getStatus() { return status; }
}
