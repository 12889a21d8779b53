package com.selvimex.androidutils.offline;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson TypeToken capturing ArrayList<KCOfflineDataModel> as a runtime type, holding a reference to
 * a DownloadService task.
 */
class DownloadServiceDownloadHTMLAndGetLnksTaskClosure extends TypeToken<ArrayList<KCOfflineDataModel>> {
    final DownloadService.DownloadHTMLAndGetLnksTask task;

    DownloadServiceDownloadHTMLAndGetLnksTaskClosure(DownloadService.DownloadHTMLAndGetLnksTask task) {
        this.task = task;
    }
}
