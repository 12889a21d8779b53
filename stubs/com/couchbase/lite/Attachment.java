// Stand-in for Couchbase Lite 1.x (Attachment): a named, typed blob of a revision.
package com.couchbase.lite;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Attachment {
    private final String name;
    private final String contentType;
    private final byte[] content;

    Attachment(String name, String contentType, byte[] content) {
        this.name = name;
        this.contentType = contentType;
        this.content = content;
    }

    public String getName() { return name; }

    public String getContentType() { return contentType; }

    public InputStream getContent() { return new ByteArrayInputStream(content); }

}
