// Stand-in for Couchbase Lite 1.x (QueryRow): one emitted key and its document.
package com.couchbase.lite;

public class QueryRow {
    private final Object key;
    private final Document document;

    QueryRow(Object key, Document document) { this.key = key; this.document = document; }

    public Object getKey() { return key; }

    public Document getDocument() { return document; }
}
