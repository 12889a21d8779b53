package com.selvimex.androidutils.offline;

/**
 * Outcome of one offline download: whether it succeeded and the record of what was saved.
 */
public class DownloadDataModel {
    private boolean downloadStatus;
    private KCOfflineDataModel kcOfflineDataModel;

    public boolean getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public KCOfflineDataModel getKcOfflineDataModel() {
        return kcOfflineDataModel;
    }

    public void setKcOfflineDataModel(KCOfflineDataModel kcOfflineDataModel) {
        this.kcOfflineDataModel = kcOfflineDataModel;
    }
}
