/*
 * Receives the parsed server response once a PDF download request finishes.
 */
package com.selvimex.service.serviceorder.asynctask;

import com.selvimex.domain.MizeResponse;

public interface PdfDownloadAsyncTaskListener {

    public void onDownloadCompleted(MizeResponse mizeResponse);

}
