/*
 * Callback that receives the PDF generation reply once the download task ends.
 */
package com.selvimex.androidutils.print;

import com.selvimex.domain.MizeResponse;

public interface PdfDownloadAsyncTaskListener {
    void onDownloadCompleted(MizeResponse response);
}
