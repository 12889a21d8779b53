// Stand-in for Couchbase Lite 1.x (UnsavedRevision): a new revision being built; save() stores it if its parent is still current.
package com.couchbase.lite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class UnsavedRevision extends Revision {
    private final String parentId;

    UnsavedRevision(Document document, SavedRevision parent) {
        super(document, parent == null ? null : parent.properties, parent == null ? null : parent.attachments);
        parentId = parent == null ? null : parent.getId();
    }

    String getParentId() { return parentId; }

    public void setProperties(Map<String, Object> properties) {
        this.properties.clear();
        this.properties.putAll(properties);
    }

    public void setAttachment(String name, String contentType, InputStream contentStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = contentStream.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read attachment " + name, e);
        }
        attachments.put(name, new Attachment(name, contentType, out.toByteArray()));
    }

    public void removeAttachment(String name) { attachments.remove(name); }

    public SavedRevision save() throws CouchbaseLiteException { return document.commit(this); }
}
