/*
 * Sends a tracking number as a GET query on the background thread and parses the shipment reply
 * into a MizeResponse.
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

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up a shipment by tracking number; the first item of the reply carries "tracking_url".
 */
public class TrackingAsyncTask extends AsyncTaskManager {

    private final String trackingNumber;

    public TrackingAsyncTask(AppCompatActivity context, String trackingNumber, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.trackingNumber = trackingNumber;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {
            Map<String, String> query = new HashMap<>();
            // The number goes out as the single query parameter.
            query.put("trackingNumber", trackingNumber);
            // The path is fixed; unlike the parts order tasks, the bundle cannot override it, and
            // the body is null.
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/shipment/tracking", "GET", query, null);
            return new JSONParser<MizeResponse>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            // Any network or parse failure is logged and ends in a null result for the listener.
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
