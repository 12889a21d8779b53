/*
 * Callbacks for a download's start, integer progress, and completion carrying a DownloadDataModel.
 */
package com.selvimex.androidutils.offline;

public interface Download_Listener {
    public void onDownloadStarted();

    public void onDownloadCompleted(DownloadDataModel downloadDataModel);

    public void onDownloadProgress(Integer i);
}
