// Stand-in for Couchbase Lite 1.x (SavedRevision): a stored revision; new ones are built from it.
package com.couchbase.lite;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Revision ids here get a random suffix after the generation, while Couchbase Lite derives it from
 * a digest of the content.
 */
public class SavedRevision extends Revision {
    private final int generation;
    private final String id;

    SavedRevision(Document document, int generation, Map<String, Object> properties, Map<String, Attachment> attachments) {
        super(document, properties, attachments);
        this.generation = generation;
        this.id = generation + "-" + UUID.randomUUID().toString().replace("-", "");
        this.properties.put("_id", document.getId());
        this.properties.put("_rev", id);
    }

    public String getId() { return id; }

    int getGeneration() { return generation; }

    @Override
    public Map<String, Object> getProperties() { return Collections.unmodifiableMap(properties); }

    public UnsavedRevision createRevision() { return new UnsavedRevision(document, this); }
}
