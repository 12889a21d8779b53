/*
 * Posts a caller-built JSON string to the applicable-forms endpoint named in the inspection
 * service properties and parses the reply into a MizeResponse. The method returns null when the
 * body is missing, the properties or endpoint key are absent, or the request or parsing throws.
 */
package com.selvimex.pdi.web;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class InspApplicableFormsAsyncTaskPost extends AsyncTaskManager {

    public InspApplicableFormsAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        //get the data post string

        String jsonPostString = bundle.getString("postString");

        if (jsonPostString != null) {
            try {

                String apiEndPoint;

                // The endpoint is configured rather than fixed, so the request is skipped if the
                // service properties have not been loaded.
                if (InspectionSpecs.getInstance().insp_service_properties != null) {
                    // A missing "get.applicable.form.by.form.link.data" property also yields null
                    // without a network call.
                    apiEndPoint = InspectionSpecs.getInstance().insp_service_properties.getProperty("get.applicable.form.by.form.link.data");

                    if (apiEndPoint != null) {
                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(apiEndPoint, "POST", null, jsonPostString);
                        JSONParser parser = new JSONParser();
                        return parser.covertJsonToDomain(response.getData());
                    }

                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every failure path, because both catch blocks only print the stack trace.
        return null;
    }
}
