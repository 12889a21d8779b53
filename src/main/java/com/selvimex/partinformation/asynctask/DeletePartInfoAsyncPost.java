/*
 * Runs a background request that deletes one record and parses the JSON reply into a MizeResponse,
 * which doInBackground returns to the AsyncTaskManager base. The caller's bundle supplies both the
 * endpoint and the id, so the caller decides which kind of record is removed.
 */
package com.selvimex.partinformation.asynctask;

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
 * Deletes one part-related record: a DELETE of the bundle's "serviceURL" with its "id".
 */
public class DeletePartInfoAsyncPost extends AsyncTaskManager {

    public DeletePartInfoAsyncPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {
            Map<String, String> query = new HashMap<>();
            query.put("id", bundle.getString("id"));
            // The id goes in the query map rather than in a body, and the body argument is null.
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(bundle.getString("serviceURL"), "DELETE", query, null);
            return new JSONParser<MizeResponse>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            // Any exception, including a null response from the service manager, is logged here.
            // The method then returns null, so callers must treat a null result as failure.
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
