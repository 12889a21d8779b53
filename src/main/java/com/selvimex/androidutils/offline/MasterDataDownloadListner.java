/*
 * Callbacks for an entity download's start and its result with response.
 */
package com.selvimex.androidutils.offline;

import com.selvimex.domain.MizeResponse;

public interface MasterDataDownloadListner {
    void downloadStarted(String entityName);
    void downloadCompleted(boolean isSuccess, MizeResponse response);
}
