/*
 * Runs in two stages. doInBackground sends a GET to serviceUrl and parses the reply into a
 * MizeResponse. onPostExecute, on the UI thread, reads generatedPdfName and pdfName from the first
 * item and starts a DownloadAttachmentAsyncTask. When that download completes, the stream is
 * copied to a file that ViewProjector opens. A missing response or a non-success status shows a
 * "Failed to download" dialog instead.
 */
package com.selvimex.common;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to generate the PDF of an entity (bundle: entityId, entityType, serviceUrl and
 * optional templateType), then downloads the generated file and opens it.
 */
public class PdfDownloadAsyncTask extends AsyncTask<Void, Void, MizeResponse> {

    private final AppCompatActivity activity;
    private final Bundle bundle;

    public PdfDownloadAsyncTask(AppCompatActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        String serviceURL = bundle.getString("serviceUrl");
        // Without serviceUrl no request is made; the null result reaches onPostExecute and shows
        // the failure dialog.
        if (serviceURL == null) {
            return null;
        }
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("entityId", bundle.getString("entityId"));
        dataMap.put("entityType", bundle.getString("entityType"));
        String templateType = bundle.getString("templateType");
        // An empty templateType is left out of the request entirely rather than sent blank.
        if (templateType != null && !templateType.isEmpty()) {
            dataMap.put("templateType", templateType);
        }
        try {
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceURL, "GET", dataMap, null);
            // Any network or parse exception is logged and becomes a null result, which
            // onPostExecute treats as a failure.
            return new JSONParser<MizeResponse>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(MizeResponse response) {
        if (response == null || response.getMeta() == null) {
            CommonUtilities.getInstance().showDialog(activity, "", "Failed to download", "", "OK");
            return;
        }
        try {
            if ("SUCCESS".equalsIgnoreCase(response.getMeta().getStatus())) {
                // A success with no items ends silently, with neither a download nor a dialog.
                if (response.getItems() != null && response.getItems().size() > 0) {
                    // The item goes through Gson into a JSONObject so its fields can be read by
                    // name. getString throws if either name is missing, and the outer catch only
                    // logs that, with no dialog.
                    JSONObject pdf = new JSONObject(new Gson().toJson(response.getItems().get(0)));
                    new DownloadAttachmentAsyncTask(activity, pdf.getString("generatedPdfName"), pdf.getString("pdfName"), new AttachmentDownloadListener() {
                        @Override
                        public void onDownloadStarted() {
                        }

                        @Override
                        public void onDownloadProgress(int percentage) {
                        }

                        @Override
                        public void onDownloadCompleted(FileAttachment fileAttachment) {
                            if (fileAttachment != null) {
                                // Encoded spaces are restored before saving, so "my%20report.pdf"
                                // is written and opened as "my report.pdf".
                                String fileName = fileAttachment.getFileName().replaceAll("%20", " ");
                                new BitmapManager(activity).copyInputStreamToFile(activity, fileAttachment.getInputStream(), fileName);
                                ViewProjector.getInstance().openFile(fileName, activity);
                            }
                        }
                    }).execute();
                }
            } else {
                StringBuilder errorMsg = new StringBuilder();
                if (response.getMeta().getAppMessages() != null) {
                    // Each short description is followed by a newline, so two messages give
                    // "A\nB\n" as the dialog detail.
                    for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                        errorMsg.append(response.getMeta().getAppMessages().get(i).getShortDesc()).append("\n");
                    }
                }
                CommonUtilities.getInstance().showDialog(activity, "", "Failed to download", errorMsg.toString(), "OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
