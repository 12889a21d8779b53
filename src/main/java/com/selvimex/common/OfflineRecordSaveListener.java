package com.selvimex.common;

import com.selvimex.domain.MizeResponse;

/**
 * Told when the save of an offline record starts and when the server has answered it.
 */
public interface OfflineRecordSaveListener {

    void saveInProgress(String offlineRecordID);

    void saveCompleted(MizeResponse response, String offlineRecordID);
}
