// Stand-in for Couchbase Lite 1.x (View): an index built by running its map function over the stored documents.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

public class View {
    private final Database database;
    private final String name;
    private Mapper mapper;

    View(Database database, String name) { this.database = database; this.name = name; }

    public String getName() { return name; }

    /** Sets the map function; returns true when it was set (the version is not tracked here). */
    public boolean setMap(Mapper mapBlock, String version) {
        mapper = mapBlock;
        return true;
    }

    public Query createQuery() { return new Query(this); }

    public int getTotalRows() { return rows().size(); }

    List<QueryRow> rows() {
        final List<QueryRow> rows = new ArrayList<>();
        if (mapper == null) return rows;
        for (final Document doc : database.liveDocuments()) {
            mapper.map(doc.getProperties(), (key, value) -> rows.add(new QueryRow(key, doc)));
        }
        return rows;
    }
}
