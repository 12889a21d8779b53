// Stand-in for Couchbase Lite 1.x (Database): an in-memory document store with its views.
package com.couchbase.lite;

import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Database {
    private final String name;
    private final Map<String, Document> documents = new LinkedHashMap<>();
    private final Map<String, View> views = new HashMap<>();

    public interface ChangeListener {
    }

    Database(String name) { this.name = name; }

    public String getName() { return name; }

    /** The document with this id; a new, still empty one when none is stored. */
    public synchronized Document getDocument(String documentId) {
        Document doc = documents.get(documentId);
        if (doc == null) documents.put(documentId, doc = new Document(this, documentId));
        return doc;
    }

    /** The stored document with this id, or null. */
    public synchronized Document getExistingDocument(String documentId) {
        Document doc = documents.get(documentId);
        return doc != null && doc.getCurrentRevision() != null && !doc.isDeleted() ? doc : null;
    }

    public synchronized View getView(String viewName) {
        View view = views.get(viewName);
        if (view == null) views.put(viewName, view = new View(this, viewName));
        return view;
    }

    synchronized List<Document> liveDocuments() {
        List<Document> out = new ArrayList<>();
        for (Document d : documents.values()) if (d.getCurrentRevision() != null && !d.isDeleted()) out.add(d);
        return out;
    }

    public Replication createPullReplication(URL remote) { return new Replication(this, remote, true); }

    public Replication createPushReplication(URL remote) { return new Replication(this, remote, false); }
}
