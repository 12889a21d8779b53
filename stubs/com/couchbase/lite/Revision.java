// Stand-in for Couchbase Lite 1.x (Revision): properties and attachments of one revision of a document.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Revision {
    protected final Document document;
    protected final Map<String, Object> properties = new LinkedHashMap<>();
    protected final Map<String, Attachment> attachments = new LinkedHashMap<>();

    Revision(Document document, Map<String, Object> properties, Map<String, Attachment> attachments) {
        this.document = document;
        if (properties != null) this.properties.putAll(properties);
        if (attachments != null) this.attachments.putAll(attachments);
    }

    /**
     * Attachments are kept apart here, so these properties never hold an "_attachments" entry.
     */
    public Map<String, Object> getProperties() { return properties; }

    public List<Attachment> getAttachments() { return new ArrayList<>(attachments.values()); }

    Map<String, Attachment> getAttachmentMap() { return attachments; }
}
