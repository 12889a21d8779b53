/*
 * Posts a request string to a service path on a background thread and turns the JSON reply into a
 * MizeResponse. The constructor reads the "serviceUrl" and "search_request" extras from the
 * Bundle, and doInBackground sends them as a POST through the ServiceManager singleton, using
 * "/otp/validate" when no URL extra was given. The result then goes to the base class's
 * onPostExecute, which is the only thing this override does.
 */
package com.selvimex.components.otp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class RequestOTPAsync extends AsyncTaskManager {
    String serviceURL = null;
    String requestString = null;

    public RequestOTPAsync(AppCompatActivity activity, Bundle extras, AsyncTaskListener listener) {
        super(activity, extras, listener);
        serviceURL = extras.getString("serviceUrl");
        requestString = extras.getString("search_request");
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse response = null;
        // When no "search_request" extra was supplied, nothing is sent and the task yields null.
        if(requestString!=null) {
            if (serviceURL == null) {
                serviceURL = "/otp/validate";
            }
            try {
                MZNetworkResponse socketResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "POST", null, requestString);
                String jsonString = socketResponse.getData();

                JSONParser<MizeResponse> parser = new JSONParser<>();

                response = parser.covertJsonToDomain(jsonString);


            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return response;

    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
