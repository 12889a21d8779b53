/*
 * Sends the value under REGISTRATION_ID as the id query parameter of a GET to the registration
 * path. The JSON reply is parsed into a MizeResponse with JSONParser. Without an id, no request is
 * made and the result is null.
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
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * @class purpose: Get registered product information from backend
 *
 */
public class RegistrationProductDetailsAsyncTaskPost extends AsyncTaskManager
{

    public RegistrationProductDetailsAsyncTaskPost(AppCompatActivity currentActivity, Bundle objBundle,
                                                   AsyncTaskListener objAsynctaskListener)
    {
        super(currentActivity, objBundle, objAsynctaskListener);

    }

    @Override
    protected MizeResponse doInBackground(Void... arg0)
    {
        MizeResponse domain = null;
        // Despite the variable name, this value is an id sent as a query parameter, not a request
        // body.
        String bodyString = bundle.getString("REGISTRATION_ID");

        if (bodyString != null)
        {
            try
            {
                final String REQUEST_TYPE = "GET";
                final String APPEND_REGISTRATION_URL = "/product/registration";

                Map<String, String> queryParameters = new HashMap<String, String>();
                // For example, an id of 42 gives a map with the single entry id to 42, and the
                // body argument stays null.
                queryParameters.put("id", bodyString);
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(
                        APPEND_REGISTRATION_URL, REQUEST_TYPE, queryParameters, null);

                JSONParser<Object> parser = new JSONParser<>();
                domain = parser.covertJsonToDomain(response.getData());
            } catch (JsonSyntaxException e)
            {
                // Only JSON syntax errors are caught; other exceptions from the GET propagate out
                // of doInBackground.
                e.printStackTrace();
            }
        }
        return domain;
    }

    @Override
    public void onPostExecute(MizeResponse domain)
    {
        super.onPostExecute(domain);
    }
}
