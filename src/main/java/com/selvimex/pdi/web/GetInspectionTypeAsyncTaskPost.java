/*
 * Posts a caller-supplied JSON search body to the generic search-results endpoint and turns the
 * reply into a MizeResponse. The JSON text comes from the bundle held by AsyncTaskManager, and
 * null is returned when there is no body or the call or parsing throws.
 */
package com.selvimex.pdi.web;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class GetInspectionTypeAsyncTaskPost extends AsyncTaskManager {

    public GetInspectionTypeAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // The request body must be stored under "JSON_STRING"; without it no request is made and
        // the method returns null.
        String jsonString = bundle.getString("JSON_STRING");
        if (jsonString != null) {
            try {
                // The endpoint path is fixed here rather than read from service properties; null
                // query parameters are passed because everything goes in the POST body.
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", null, jsonString);
                JSONParser parser = new JSONParser();

                // The parser turns the raw response data into the MizeResponse returned to the
                // caller.
                return parser.covertJsonToDomain(response.getData());

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
