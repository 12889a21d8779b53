/*
 * Holds one attachment as a name, a MIME type and an open stream. The content is read from the
 * stream rather than held as bytes, so it can be read through only once.
 */
package com.selvimex.couchbase;

import java.io.InputStream;

/**
 * One attachment of an offline document: its name, content type and content.
 */
public class CouchAttachment {

    private String fileName;
    private String mimeType;
    private InputStream inputStream;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
