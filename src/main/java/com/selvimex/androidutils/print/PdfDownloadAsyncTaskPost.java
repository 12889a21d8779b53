/*
 * Requests an entity's PDF with a GET off the main thread and hands the parsed reply back on the
 * main thread. doInBackground builds the query from the bundle, calls the service manager and
 * parses the data. onPostExecute passes the result to the listener only when the listener and
 * activity are set and the activity is not finishing; otherwise the result is dropped.
 */
package com.selvimex.androidutils.print;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to generate the PDF of one entity (bundle keys serviceUrl, entityId, entityType
 * and optional templateType) and hands the parsed reply, or null on failure, to the listener.
 */
public class PdfDownloadAsyncTaskPost extends AsyncTask<Void, Void, MizeResponse> {
    private final Activity activity;
    private final Bundle bundle;
    private final PdfDownloadAsyncTaskListener listener;

    public PdfDownloadAsyncTaskPost(Activity activity, Bundle bundle, PdfDownloadAsyncTaskListener listener) {
        this.activity = activity;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        Map<String, String> query = new HashMap<>();
        // Only keys present in the bundle become query parameters, so a missing templateType is
        // left out rather than sent empty.
        for (String key : new String[]{"entityId", "entityType", "templateType"}) {
            if (bundle.getString(key) != null) {
                query.put(key, bundle.getString(key));
            }
        }
        try {
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(bundle.getString("serviceUrl"), "GET", query, null);
            return new JSONParser<Object>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(MizeResponse result) {
        if (listener != null && activity != null && !activity.isFinishing()) {
            listener.onDownloadCompleted(result);
        }
    }
}
