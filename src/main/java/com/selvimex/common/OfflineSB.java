package com.selvimex.common;

/**
 * One smart block of offline_sb_list.json: whether it keeps data offline, where its data is
 * downloaded from and the attachment type of its records.
 */
public class OfflineSB {

    private String sbSrcName;
    private String offlineEnabled;
    private String downloadUrl;
    private String entityAttachmentType;

    public String getSbSrcName() {
        return sbSrcName;
    }

    public String getOfflineEnabled() {
        return offlineEnabled;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEntityAttachmentType() {
        return entityAttachmentType;
    }
}
