/*
 * The task runs as an AsyncTask. onPreExecute shows a blocking dialog, and doInBackground runs
 * recognize with args[0] as the image path and args[1] as the result file name. onPostExecute then
 * reads the fixed file "result.txt" and passes the serial to the fragment chosen by mode. The
 * static Serialvalue keeps the last serial read, and NewInspectionFormFragment.flag_ocr is reset
 * in "New" mode whether the read succeeds or fails.
 */
package com.selvimex.pdi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.common.MizeUtil;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.ocr.Client;
import com.selvimex.pdi.ocr.ProcessingSettings;
import com.selvimex.pdi.ocr.Task;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Reads a serial number from a cropped photo: sends the image to the OCR service, stores the text
 * result in a private file and hands the serial (punctuation removed) to the calling screen, the
 * new inspection form for "New" and the inspection info for "Edit".
 */
public class AsyncProcessTask extends AsyncTask<String, String, Boolean> {

    /**
     * This is shared across all instances: it holds the serial from the most recent successful
     * read.
     */
    public static String Serialvalue;
    private final Fragment fragment;
    private final String mode;
    private final ProgressDialog dialog;

    public AsyncProcessTask(Fragment fragment, String mode) {
        this.fragment = fragment;
        this.mode = mode;
        // The dialog is built on the fragment's activity here, so the fragment must be attached
        // when the task is constructed.
        dialog = new ProgressDialog(fragment.getActivity());
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage("Processing");
        // The dialog cannot be cancelled; it stays up until onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        try {
            recognize(fragment.getActivity(), args[0], args[1]);
            return true;
        } catch (Exception e) {
            // A partial output file is removed, so the later read fails instead of returning
            // incomplete text.
            fragment.getActivity().deleteFile(args[1]);
            // The error is only shown briefly, because onPostExecute dismisses the dialog; the
            // Boolean result itself is never checked there.
            publishProgress("Error: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        dialog.setMessage(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog.isShowing()) dialog.dismiss();
        try {
            // The read uses the fixed name "result.txt" rather than args[1], so success depends on
            // callers passing that same name.
            Serialvalue = readResult(fragment.getActivity(), "result.txt");
        } catch (Exception e) {
            // This branch also covers a missing file, for example after a failed or incomplete OCR
            // task.
            MizeUtil.showDialog((AppCompatActivity) fragment.getActivity(), e.getMessage());
            if (mode.equals("New")) NewInspectionFormFragment.flag_ocr = false;
            return;
        }
        // The mode picks the cast: "New" expects a NewInspectionFormFragment and any other value
        // an InspectionInfoFragment, so a mismatched fragment throws ClassCastException.
        if (mode.equals("New")) {
            NewInspectionFormFragment.flag_ocr = false;
            ((NewInspectionFormFragment) fragment).updateResults(Serialvalue);
        } else {
            ((InspectionInfoFragment) fragment).updateResults(Serialvalue);
        }
    }

    /** Runs the OCR of the image at filePath and writes its text to the private file fileName. */
    static void recognize(android.app.Activity activity, String filePath, String fileName) throws Exception {
        // The old result is removed first, so a task that does not complete leaves no file and the
        // later read fails rather than returning a previous serial.
        activity.deleteFile(fileName);
        Client client = new Client();
        SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
        // The installation is activated once, using ANDROID_ID, and the id is stored in this
        // activity's own preferences; commit writes it synchronously before the id is read back.
        if (!settings.contains("installationId")) {
            String key = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            settings.edit().putString("installationId", client.activateNewInstallation(key)).commit();
        }
        client.applicationId = settings.getString("installationId", "");
        ProcessingSettings processingSettings = new ProcessingSettings();
        processingSettings.setOutputFormat(ProcessingSettings.OutputFormat.txt);
        processingSettings.setLanguage("English");
        Task task = client.processImage(filePath, processingSettings);
        // The task is polled every two seconds with no time limit, holding the background thread
        // until the task stops being active.
        while (task.isTaskActive()) {
            Thread.sleep(2000);
            task = client.getTaskStatus(task.Id);
        }
        // Only a completed task writes output; any other final status leaves no file.
        if (task.Status == Task.TaskStatus.Completed) {
            try (FileOutputStream outputStream = activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                client.downloadResult(task, outputStream);
            }
        }
    }

    /** The text of the private file fileName on one line, punctuation removed. */
    static String readResult(android.app.Activity activity, String fileName) throws Exception {
        StringBuilder buf = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.openFileInput(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) buf.append(line);
        }
        // Runs of ASCII punctuation are removed and spaces are kept, so "AB-1234." yields
        // "AB1234".
        return buf.toString().replaceAll("\\p{Punct}+", "");
    }
}
