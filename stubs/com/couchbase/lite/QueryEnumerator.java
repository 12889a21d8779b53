// Stand-in for Couchbase Lite 1.x (QueryEnumerator): the rows of a query run.
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

public class QueryEnumerator implements Iterator<QueryRow>, Iterable<QueryRow> {
    private final List<QueryRow> rows;
    private int next;

    QueryEnumerator(List<QueryRow> rows) { this.rows = rows; }

    public int getCount() { return rows.size(); }

    public QueryRow getRow(int index) { return rows.get(index); }

    @Override
    public boolean hasNext() { return next < rows.size(); }

    @Override
    public QueryRow next() { return rows.get(next++); }

    @Override
    public Iterator<QueryRow> iterator() { return rows.iterator(); }
}
