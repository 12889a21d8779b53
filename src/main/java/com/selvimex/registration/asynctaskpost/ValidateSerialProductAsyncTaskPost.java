/*
 * Checks a product serial number against the registration service. The serial comes from the task
 * bundle and is sent as the serialNumber query parameter of a GET request to the URL held in the
 * serial.product registration property. JSONParser turns the response data into a MizeResponse. If
 * the body is not valid JSON the task yields null, so the result handler must accept a null
 * response.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class ValidateSerialProductAsyncTaskPost extends AsyncTaskManager {

    /**
     * Mandatory attributes(activity, bundle and asyncTask listener)
     *
     * @param activity          - caller activity
     * @param bundle            - bundle object
     * @param asyncTaskListener - AsyncTask listener
     */
    public ValidateSerialProductAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(activity, bundle, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        try {
            Map<String, String> queryParameter = new HashMap<>();
            // The caller must store the serial under the serialNumber bundle key; Bundle.getString
            // returns null when that key is missing.
            queryParameter.put("serialNumber", bundle.getString("serialNumber"));
            String urlProperty = RegistrationSpecs.getInstance().registration_service_properties.getProperty("serial.product");
            // Only the URL property, the HTTP method and the query map are supplied; the fourth
            // argument is null.
            MZNetworkResponse netWorkResponse = ServiceManager.getInstance().getNetworkResponse(urlProperty, "GET", queryParameter, null);
            return new JSONParser<>().covertJsonToDomain(netWorkResponse.getData());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Reached only when parsing throws JsonSyntaxException; any other exception propagates out
        // of doInBackground.
        return null;
    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);

    }
}
