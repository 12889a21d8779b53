/*
 * Sends a parts order as a POST on the background thread and parses the reply into a MizeResponse,
 * the same way the details and tracking tasks do.
 */
package com.selvimex.partsorder.asynctask;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Posts a parts order JSON to the bundle's "SERVICE_URL", /purchaseOrder when the bundle names none.
 */
public class PartsOrderSaveAsyncTask extends AsyncTaskManager {

    private final String jsonString;

    public PartsOrderSaveAsyncTask(AppCompatActivity context, String jsonString, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.jsonString = jsonString;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {
            // The URL is read when the task runs, not in the constructor, and a null bundle falls
            // back to the default. Unlike the details task, no leading slash is added.
            String url = bundle == null ? "/purchaseOrder" : bundle.getString("SERVICE_URL", "/purchaseOrder");
            // There are no query parameters; the body is the JSON string exactly as given.
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, jsonString);
            return new JSONParser<MizeResponse>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            // Errors are logged only, so the listener gets null on any failure.
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
