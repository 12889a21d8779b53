/*
 * Shows a non-cancelable progress dialog and runs AsyncProcessTask.recognize off the main thread
 * with args[0] and args[1]. Back on the main thread, it reads result.txt and passes the text to
 * the login fragment's updateResults.
 */
package com.selvimex.pdi.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.MizeUtil;
import com.selvimex.pdi.fragment.LoginFragment;

/**
 * Reads an access code from a cropped photo for the login screen with the OCR service and puts it
 * into the access code field.
 */
public class SSOAsyncProcessTask extends AsyncTask<String, String, Boolean> {

    /**
     * Static, so it keeps the last text read after the task is gone.
     */
    public static String serialValueSSO;
    private final LoginFragment fragment;
    private final AppCompatActivity activity;
    private final ProgressDialog dialog;

    public SSOAsyncProcessTask(LoginFragment fragment, AppCompatActivity activity, String contextType) {
        this.fragment = fragment;
        this.activity = activity;
        dialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Processing");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        try {
            AsyncProcessTask.recognize(activity, args[0], args[1]);
            return true;
        } catch (Exception e) {
            // On failure, the file named by args[1] is deleted.
            activity.deleteFile(args[1]);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog.isShowing()) dialog.dismiss();
        // Cleared before reading, so the flag resets on every path.
        LoginFragment.flag_ocr_sso = false;
        try {
            // Read whether or not recognition succeeded; a read failure shows its message and
            // skips updateResults.
            serialValueSSO = AsyncProcessTask.readResult(activity, "result.txt");
        } catch (Exception e) {
            MizeUtil.showDialog(activity, e.getMessage());
            return;
        }
        fragment.updateResults(serialValueSSO);
    }
}
