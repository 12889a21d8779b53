/*
 * Requests a knowledge summary list with a GET to /knowledge/retrive/summary. The bundle's "type"
 * and an optional "series_text" go as query parameters, and the response data is parsed into a
 * MizeResponse with JSONParser.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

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

public class KCGetSummeryListAsyncTaskPost extends AsyncTaskManager {
    final String serviceURL = "/knowledge/retrive/summary";
    /**
     * The map lives on the instance and is filled in doInBackground; it is not cleared before use.
     */
    Map<String, String> queryParameters=new HashMap<>();

    public KCGetSummeryListAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse mizeResponse = null;
        try {
            queryParameters.put("type",bundle.getString("type"));
            // series_text is sent only when present and non-empty, so for "" the map holds just
            // "type". "type" itself is put even when it is null.
            if (bundle.getString("series_text") != null && !bundle.getString("series_text").equalsIgnoreCase("")) {
                queryParameters.put("series_text", bundle.getString("series_text", ""));
            }

            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "GET", queryParameters, null);
            mizeResponse=new JSONParser<>().covertJsonToDomain(mzNetworkResponse.getData());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return  mizeResponse;
    }
}
