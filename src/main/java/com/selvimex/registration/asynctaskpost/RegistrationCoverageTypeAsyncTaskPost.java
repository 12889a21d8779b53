/*
 * Sends the body stored under REGISTRATION_COVERAGE_TYPE as a POST to the cross-reference
 * retrieval path kept in the public constants, and converts the JSON reply into a MizeResponse
 * with JSONParser.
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

/**
 *
 * @class purpose: Get coverage types for registration from back end
 *
 */
public class RegistrationCoverageTypeAsyncTaskPost
        extends AsyncTaskManager
{

    public static final String REQUEST_TYPE = "POST";
    /**
     * Relative path, passed as is to ServiceManager; this class adds no host prefix.
     */
    public static final String SERVICE_URL = "/entityXRef/retrievexref";

    public RegistrationCoverageTypeAsyncTaskPost(AppCompatActivity currentActivity,
                                                 Bundle objBundle,
                                                 AsyncTaskListener objAsynctaskListener)
    {
        super(currentActivity, objBundle, objAsynctaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... arg0)
    {
        MizeResponse domain = null;
        String bodyString = bundle.getString("REGISTRATION_COVERAGE_TYPE");

        // With no body in the Bundle, no request is made and the result is null.
        if (bodyString != null)
        {
            try
            {
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(
                        SERVICE_URL, REQUEST_TYPE, null, bodyString);

                JSONParser<Object> parser = new JSONParser<>();
                domain = parser.covertJsonToDomain(response.getData());
            } catch (JsonSyntaxException e)
            {
                // Only JSON syntax errors are caught and leave the result null; any other
                // exception from the request propagates out of doInBackground.
                e.printStackTrace();
            }
        }
        return domain;
    }
}
