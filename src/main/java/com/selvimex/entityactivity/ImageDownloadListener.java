package com.selvimex.entityactivity;

/**
 * Told when a batch of attachment images starts downloading, how far it has got, and when it is
 * done (also after a failure).
 */
public interface ImageDownloadListener {

    void onDownloadStarted();

    void onDownloadFinished();

    void onDownloadProgress(int progress);
}
