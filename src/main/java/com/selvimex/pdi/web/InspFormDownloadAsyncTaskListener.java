/*
 * Callback through which InspFormDownloadAsyncTaskPost hands back the downloaded form file, or
 * null.
 */
package com.selvimex.pdi.web;

import com.selvimex.domain.FileAttachment;

public interface InspFormDownloadAsyncTaskListener {
    void onDownloadCompleted(FileAttachment fileAttachment);
}
