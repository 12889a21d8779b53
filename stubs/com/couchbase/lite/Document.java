// Stand-in for Couchbase Lite 1.x (Document): a JSON-like document whose saved revisions carry properties and attachments.
package com.couchbase.lite;

import java.util.HashMap;
import java.util.Map;

public class Document {
    private final Database database;
    private final String id;
    private SavedRevision current;
    private boolean deleted;

    Document(Database database, String id) { this.database = database; this.id = id; }

    public String getId() { return id; }

    public boolean isDeleted() { return deleted; }

    public SavedRevision getCurrentRevision() { return current; }

    /** All properties, with _id and _rev; null before the first save. */
    public Map<String, Object> getProperties() { return current == null ? null : current.getProperties(); }

    /** The properties without the ones whose names start with "_". */
    public Map<String, Object> getUserProperties() {
        Map<String, Object> out = new HashMap<>();
        if (current != null) {
            for (Map.Entry<String, Object> e : current.getProperties().entrySet()) {
                if (!e.getKey().startsWith("_")) out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    public Object getProperty(String key) { return current == null ? null : current.getProperties().get(key); }

    /**
     * Saves the properties as the new revision. A "_rev" in them must name the current revision
     * (none for a new document), or the save is refused as a conflict.
     */
    public SavedRevision putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
        UnsavedRevision rev = current == null ? new UnsavedRevision(this, null) : current.createRevision();
        Object prevRev = properties.get("_rev");
        if (prevRev != null && (current == null || !prevRev.equals(current.getId()))) {
            throw new CouchbaseLiteException("Conflict: document update conflict", 409);
        }
        rev.setProperties(properties);
        return rev.save();
    }

    public void delete() throws CouchbaseLiteException {
        if (current == null) throw new CouchbaseLiteException("Not found", 404);
        deleted = true;
    }

    synchronized SavedRevision commit(UnsavedRevision rev) throws CouchbaseLiteException {
        String parent = current == null ? null : current.getId();
        if (rev.getParentId() == null ? parent != null : !rev.getParentId().equals(parent)) {
            throw new CouchbaseLiteException("Conflict: revision " + rev.getParentId() + " is not current", 409);
        }
        int generation = current == null ? 1 : current.getGeneration() + 1;
        current = new SavedRevision(this, generation, rev.getProperties(), rev.getAttachmentMap());
        deleted = false;
        return current;
    }
}
