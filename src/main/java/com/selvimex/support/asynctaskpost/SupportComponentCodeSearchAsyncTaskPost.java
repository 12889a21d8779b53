/*
 * Posts a component-code search request on a background thread and turns the reply into a
 * MizeResponse. The request body is the "postJson" string from the task's bundle. The endpoint is
 * the value under the SUPPORT_COMPONENT_CODE_SEARCH key in the shared SupportSpecs service
 * properties, so those properties must be loaded before the task runs.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

public class SupportComponentCodeSearchAsyncTaskPost extends AsyncTaskManager {

    //Constructor to initialize context and listener
    public SupportComponentCodeSearchAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // Returned as null when the bundle is missing, when the properties or URL key are absent,
        // or when the call or parsing throws.
        MizeResponse response = null;
        if (bundle != null) {
            String postJson = bundle.getString("postJson");
            try {
                if (SupportSpecs.getInstance().support_service_properties != null) {
                    String url = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_COMPONENT_CODE_SEARCH");
                    if (url != null) {
                        // Only the bundle is null-checked, so a missing "postJson" value is passed
                        // through as a null body.
                        MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, postJson);
                        response = new JSONParser<>().covertJsonToDomain(networkResponse.getData());
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }


}
