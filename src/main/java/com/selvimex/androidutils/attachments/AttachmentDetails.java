package com.selvimex.androidutils.attachments;

import java.io.Serializable;

/**
 * A picked or captured file: its content, where it came from, its name, extension and size in MB.
 */
public class AttachmentDetails implements Serializable {
    private byte[] bytes;
    private String file_path;
    private String fileName;
    private String fileExtension;
    private float fileSize;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }
}
