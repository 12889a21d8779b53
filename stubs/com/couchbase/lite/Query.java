// Stand-in for Couchbase Lite 1.x (Query): runs a view.
package com.couchbase.lite;

public class Query {
    private final View view;

    Query(View view) { this.view = view; }

    public QueryEnumerator run() throws CouchbaseLiteException {
        return new QueryEnumerator(view.rows());
    }
}
