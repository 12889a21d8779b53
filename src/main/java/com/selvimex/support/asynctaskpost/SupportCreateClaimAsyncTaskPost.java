/*
 * Posts a create-claim request on a background thread and parses the reply into a MizeResponse.
 * The JSON body is read from the bundle under "serviceEntityObj". It is sent to the URL stored
 * under SUPPORT_CREATE_CLAIM in the SupportSpecs service properties.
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

public class SupportCreateClaimAsyncTaskPost extends AsyncTaskManager {
    //Constructor to initialize context and listener
    public SupportCreateClaimAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // Stays null, and is returned as null, when the properties or URL are missing or when the
        // request or parsing throws.
        MizeResponse response = null;
        // The bundle is read without a null check, so callers must always supply one. If the
        // "serviceEntityObj" key is absent, no request is made and the result is null.
        String postJson = bundle.getString("serviceEntityObj");
        if (postJson != null) {
            try {
                if (SupportSpecs.getInstance().support_service_properties != null) {
                    String url = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_CREATE_CLAIM");
                    if (url != null) {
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
