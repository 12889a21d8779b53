/*
 * Requests a generated PDF for one entity with a GET to "/generate/pdf", sending entityId,
 * entityType and templateType from the bundle as query parameters, and parses the reply into a
 * MizeResponse. If the bundle is null or lacks any of the three keys, no call is made and null is
 * returned. Any exception during the call or the parsing is printed and also yields null.
 */
package com.selvimex.productinformation.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class ProdInfoDownloadlinkAsyncPost extends AsyncTaskManager {

    public ProdInfoDownloadlinkAsyncPost(AppCompatActivity sListener,Bundle mBundle,AsyncTaskListener listener) {
        super(sListener,mBundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        // All three keys must be present because each one is sent as a query parameter.
        if (bundle != null && bundle.getString("entityId") != null && bundle.getString("entityType") != null && bundle.getString("templateType") != null) {
            try {
                String downloadUrl="/generate/pdf";
                Map<String, String> queryMap = new HashMap<>();
                queryMap.put("entityId",bundle.getString("entityId"));
                queryMap.put("entityType",bundle.getString("entityType"));
                queryMap.put("templateType",bundle.getString("templateType"));
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(downloadUrl, "GET",
                        queryMap, null);
                JSONParser<?> jsonParser = new JSONParser<>();
                return jsonParser.covertJsonToDomain(response.getData());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }
}
