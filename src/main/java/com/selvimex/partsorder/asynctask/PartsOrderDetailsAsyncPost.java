/*
 * Builds the GET for one parts order and runs it on the AsyncTaskManager background thread, then
 * parses the reply into a MizeResponse for the listener. The constructor settles the URL once, so
 * doInBackground only adds the id query.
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
 * Fetches one parts order by id; the bundle's "SERVICE_URL" (with or without its leading slash)
 * replaces the default /purchaseOrder/retrieve.
 */
public class PartsOrderDetailsAsyncPost extends AsyncTaskManager {

    private final String entityId;
    private final String serviceUrl;

    public PartsOrderDetailsAsyncPost(AppCompatActivity context, String entityId, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.entityId = entityId;
        // Unlike the save task, this never checks for a null bundle, so callers must pass one. The
        // value is trimmed before the slash check below.
        String url = bundle.getString("SERVICE_URL", "/purchaseOrder/retrieve").trim();
        // "purchaseOrder/retrieve" becomes "/purchaseOrder/retrieve"; a value that already starts
        // with a slash is kept as it is.
        serviceUrl = url.startsWith("/") ? url : "/" + url;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {
            Map<String, String> query = new HashMap<>();
            query.put("id", entityId);
            // A GET with an empty body; the order id travels only in the query.
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "GET", query, "");
            return new JSONParser<MizeResponse>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            // Any failure, including a parse error, is only logged, and the method then returns
            // null to the caller.
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
