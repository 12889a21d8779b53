/*
 * Fetches one entity cross-reference as a background task: doInBackground reads the key from the
 * bundle, posts it to the endpoint configured under SUPPORT_entityXRef, and parses the reply into
 * a MizeResponse, which onPostExecute hands to the AsyncTaskManager base. A missing key, a missing
 * endpoint or any thrown exception yields a null result rather than an error.
 */
package com.selvimex.support.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * This class is to fetch the details about the entity_xref for details parser
 *  Entity name is the trigger value
 */
public class SupportXrefManager extends AsyncTaskManager {

    public SupportXrefManager(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse responseObject = null;
        // The bundle must carry the key under entityXRef; without it no request is made and the
        // task result is null.
        String key = bundle.getString("entityXRef");
        if (key == null) {
            return null;
        }
        try {
            String endPoint = null;
            if (SupportSpecs.getInstance().support_service_properties != null) {
                endPoint = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_entityXRef");
            }
            // With no service properties loaded or no SUPPORT_entityXRef entry, responseObject
            // stays null and the task completes with null.
            if (endPoint != null) {
                MZNetworkResponse response;
                response = ServiceManager.getInstance().getNetworkResponse(endPoint, "POST", null, key);
                responseObject = new JSONParser().covertJsonToDomain(response.getData());
            }

        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return responseObject;
    }

    @Override
    public void onPostExecute(MizeResponse responseObject) {
        super.onPostExecute(responseObject);
    }


}
