/*
 * Downloads one attachment off the main thread through BitmapManager and reports to an
 * AttachmentDownloadListener in a fixed order. onDownloadStarted comes before the work begins,
 * onDownloadProgress follows each progress update, and onDownloadCompleted receives the result.
 * Unless hiding was requested, a spinner dialog that cannot be cancelled is shown for the whole
 * download.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;

public class DownloadAttachmentAsyncTask extends AsyncTask<Void, Integer, FileAttachment> {

    String generatedFileName, fileName;
    Activity mActivity;
    AttachmentDownloadListener mAsyncTaskListener;
    ProgressDialog progress;
    BitmapManager bitmapManager;
    boolean mHideProgress;

    /**
     * This constructor leaves mHideProgress false, so the progress dialog is shown.
     */
    public DownloadAttachmentAsyncTask(Activity mActivity, String generatedFileName, String fileName, AttachmentDownloadListener mAsyncTaskListener) {

        this.generatedFileName = generatedFileName;
        this.fileName = fileName;
        this.mActivity = mActivity;
        this.mAsyncTaskListener = mAsyncTaskListener;
        bitmapManager = new BitmapManager(mActivity);

    }

    public DownloadAttachmentAsyncTask(Activity mActivity, String generatedFileName, String fileName, AttachmentDownloadListener mAsyncTaskListener, boolean mHideProgress) {

        this.generatedFileName = generatedFileName;
        this.fileName = fileName;
        this.mActivity = mActivity;
        this.mAsyncTaskListener = mAsyncTaskListener;
        bitmapManager = new BitmapManager(mActivity);
        this.mHideProgress = mHideProgress;

    }

    @Override
    protected void onPreExecute() {
        mAsyncTaskListener.onDownloadStarted();
        if (!mHideProgress) {
            progress = new ProgressDialog(mActivity);
            progress.setMessage("Loading Please wait...");
            progress.setIndeterminate(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Because the dialog cannot be cancelled, it stays until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        }
    }

    @Override
    protected void onPostExecute(FileAttachment result) {
        super.onPostExecute(result);
        // The listener runs before the dialog is dismissed and receives null when the download
        // threw.
        mAsyncTaskListener.onDownloadCompleted(result);
        if(!mHideProgress){
            if (progress != null) {
                progress.dismiss();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value passed to publishProgress is forwarded.
        mAsyncTaskListener.onDownloadProgress(values[0]);
    }

    @Override
    protected FileAttachment doInBackground(Void... params) {
        FileAttachment fileAttachment = null;
        try {
            // Exceptions are printed and swallowed, so a failure reaches the listener only as a
            // null result.
            fileAttachment = bitmapManager.downloadBitmap(generatedFileName, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileAttachment;
    }
}
