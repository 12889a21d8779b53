/*
 * Callback for a tapped download icon, given its progress bar, label and icon string.
 */
package com.selvimex.androidutils.offline;

import android.widget.ProgressBar;
import android.widget.TextView;

public interface DownloadIconClickListener {

    void onDownloadIconClicked(ProgressBar progressBar, TextView textView, String downloadIcon);

}
