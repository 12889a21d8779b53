/*
 * Builds a GET request whose query parameters are copied from a JSON object in the bundle, sends
 * it through ServiceManager and converts the response data to a domain object with JSONParser.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Retrieves a purchase order (or, at the bundle's "URL", a return) by the id and number in the bundle's "JSON_STRING" object.
 */
public class PurchaseOrderAsyncTaskPost extends AsyncTaskManager {

    public PurchaseOrderAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // Without this key there is nothing to query, so no request is sent.
        if (bundle.getString("JSON_STRING") == null) {
            return null;
        }
        try {
            JSONObject keys = new JSONObject(bundle.getString("JSON_STRING"));
            Map<String, String> query = new HashMap<>();
            // Each top-level key becomes one query parameter, e.g. {"id":"12","number":"7"} gives
            // id=12 and number=7.
            for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
                String key = it.next();
                query.put(key, keys.getString(key));
            }
            // The path defaults to /purchaseOrder when the bundle has no URL entry.
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(bundle.getString("URL", "/purchaseOrder"), "GET", query, null);
            return new JSONParser<Object>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
