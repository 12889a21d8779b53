/*
 * Reads one entity activity in the background. The retrieve URL comes from the
 * "entityActivity_retrieve" key of EntityActivityHandler's properties, and the bundle's "item_id"
 * is sent in the query as "id". The GET reply data is parsed into the MizeResponse that the task
 * returns.
 */
package com.selvimex.entityactivity;

import android.os.Bundle;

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
 * Reads one activity with its comments and attachments by the "item_id" in the bundle; it returns
 * null when no URL is configured or the call fails.
 */
public class GetEntityActivityAsyncTask extends AsyncTaskManager {

    public GetEntityActivityAsyncTask(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse res = null;
        try {
            String url = EntityActivityHandler.getInstance().entityActivityProperties.getProperty("entityActivity_retrieve");
            if (url != null) {
                Map<String, String> query = new HashMap<>();
                query.put("id", bundle.getString("item_id"));
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "GET", query, null);
                // A null network response would throw here; the catch below turns that into the
                // null result, so callers must handle null.
                res = new JSONParser<>().covertJsonToDomain(response.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
