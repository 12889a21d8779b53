/*
 * Downloads one attachment, saves it locally and opens it, as a plain AsyncTask outside
 * AsyncTaskManager. onPreExecute shows a non-cancelable spinner dialog with a localized loading
 * message. doInBackground fetches the bytes through BitmapManager into a map keyed by file name.
 * onPostExecute dismisses the dialog, writes each map entry to a file and opens it through
 * ViewProjector. The map is created in onPreExecute and bitmapManager in doInBackground, so
 * saveAttachments only works after both have run.
 */
package com.selvimex.support.asynctaskpost;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.support.R;

import java.util.HashMap;
import java.util.Map;

public class SupportPdfDownloadAttachment extends AsyncTask<Void, Void, Void> {


    ProgressDialog progress;

    BitmapManager bitmapManager;

    HashMap<String, byte[]> mMapImages;

    String generatedFileName, fileName;

    AppCompatActivity activity;

    public SupportPdfDownloadAttachment(AppCompatActivity act, String url, String name) {
        // The url argument is what downloadBitmap receives as its first argument, and name is
        // passed as the file name.
        generatedFileName = url;
        fileName = name;
        activity = act;
    }

    @Override
    protected void onPreExecute() {

        mMapImages = new HashMap<String, byte[]>();

        progress = new ProgressDialog(activity);
        progress.setMessage(LocalizationHelper.getInstance().getLocaleString(activity.getResources().getString(R.string.SUPPORT_COMMON_LOADING_PLS_WT),
                activity.getResources().getString(R.string.SUPPORT_COMMON_TXT_LOADING_PLS_WAIT)));
        progress.setIndeterminate(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected Void doInBackground(Void... urls) {
        try {

            bitmapManager = new BitmapManager(activity);

            FileAttachment fileAttachment = bitmapManager.downloadBitmap(
                    generatedFileName, fileName);
            if (fileAttachment != null) {
                // Each "%20" in the returned name becomes a space. For example, "my%20file.pdf" is
                // stored, saved and opened as "my file.pdf".
                mMapImages.put(fileAttachment.getFileName().replaceAll("%20", " "),
                        fileAttachment.getInputStream());
            }

        } catch (Exception e) {
            // On failure the map stays empty, so saveAttachments writes and opens nothing.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Void pdfHandler) {
        super.onPostExecute(pdfHandler);
        progress.dismiss();
        // Runs on the UI thread, after the dialog is gone.
        saveAttachments();
    }

    public void saveAttachments() {
        try {
            for (Map.Entry<String, byte[]> entry : mMapImages.entrySet()) {
                // Each entry is written to a file first and then opened under the same key.
                bitmapManager.copyInputStreamToFile(activity, entry.getValue(), entry.getKey());
                ViewProjector.getInstance().openFile(entry.getKey(), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
