/*
 * Posts the body stored under REG_POLICY_CALCULATE to the policy calculation path. The JSON reply
 * is turned into a MizeResponse with JSONParser and returned. A missing body skips the call, and
 * any exception during the request or parsing is logged and leaves the result null.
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
 * @class purpose: get updated policy information from backend for one product in the registration process
 */
public class RegistrationPolicyCalculateAsyncTaskPost
        extends AsyncTaskManager
{
    public RegistrationPolicyCalculateAsyncTaskPost(AppCompatActivity currentActivity,
                                                    Bundle objBundle,
                                                    AsyncTaskListener objAsynctaskListener)
    {
        super(currentActivity, objBundle, objAsynctaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params)
    {
        MizeResponse domain = null;
        String bodyString = bundle.getString("REG_POLICY_CALCULATE");

        if (bodyString != null)
        {
            try
            {

                // Method and path are local constants; the path is relative and is passed to
                // ServiceManager unchanged, with a null query map.
                final String REQUEST_TYPE = "POST";
                final String APPEND_REGISTRATION_URL = "/product/registration/policy/calculate";

                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(
                        APPEND_REGISTRATION_URL, REQUEST_TYPE, null, bodyString);

                JSONParser<Object> parser = new JSONParser<>();
                domain = parser.covertJsonToDomain(response.getData());
            } catch (JsonSyntaxException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                // This catch also covers network and other failures, so once a body is present no
                // Exception escapes doInBackground; the caller only sees null.
                e.printStackTrace();
            }
        }
        return domain;
    }

    /**
     * Adds nothing to the superclass handling of the result.
     */
    @Override
    public void onPostExecute(MizeResponse domain)
    {
        super.onPostExecute(domain);
    }
}
