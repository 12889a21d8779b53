/*
 * Posts a product-registration JSON to the service named by the registration policy retrieve
 * property and parses the reply into a MizeResponse.
 */
package com.selvimex.knowledgecenter.adapter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.knowledgecenter.common.KnowledgeCenterSpecs;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class KCRegistredProductInfoAsyncTaskPost extends AsyncTaskManager {

    public KCRegistredProductInfoAsyncTaskPost(AppCompatActivity activity, Bundle bundleObj, AsyncTaskListener asyncTaskListener) {
        super(activity, bundleObj, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        // The JSON arrives in the inherited bundle under "registrationObj".
        String registrationJson = bundle.getString("registrationObj");
        MZNetworkResponse mizeRspObj = null;
        MizeResponse mizeResponse = null;

        try {

            // Null is returned when the JSON, the service properties or the URL property is
            // missing, or when the reply is not valid JSON for the parser.
            if (registrationJson != null) {

                if (null != KnowledgeCenterSpecs.getInstance().kc_service_properties) {
                    String url = KnowledgeCenterSpecs.getInstance().kc_service_properties.getProperty("get.registration.policy.retrieve");
                    if (url != null) {
                        // The registration JSON is sent as the POST body; the parsed reply's data
                        // becomes the returned MizeResponse.
                        mizeRspObj = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, registrationJson);
                        mizeResponse = new JSONParser<MizeResponse>().covertJsonToDomain(mizeRspObj.getData());
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return mizeResponse;
    }
}
