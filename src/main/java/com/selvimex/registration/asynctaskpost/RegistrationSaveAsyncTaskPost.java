/*
 * Posts the registration JSON stored under REGISTRATION_SAVE to the registration path, wrapped in
 * a UTF-8 StringEntity. The reply is parsed into a MizeResponse with JSONParser and returned. A
 * missing body skips the request, and any exception, including one from building the entity or
 * from the network call, is logged and leaves the result null.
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

import org.apache.http.entity.StringEntity;

/**
 *
 *
 * @class purpose:  Insert the new Product Registration to Back End
 *
 */
public class RegistrationSaveAsyncTaskPost extends AsyncTaskManager
{

    public RegistrationSaveAsyncTaskPost(AppCompatActivity currentActivity, Bundle objBundle,
                                         AsyncTaskListener objAsynctaskListener)
    {
        super(currentActivity, objBundle, objAsynctaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... arg0)
    {
        MizeResponse domain = null;
        String bodyString = bundle.getString("REGISTRATION_SAVE");
        if (bodyString != null)
        {
            try
            {
                final String REQUEST_TYPE = "POST";
                // Same path as the GET that reads a registration by id, but sent here as a POST.
                final String APPEND_REGISTRATION_URL = "/product/registration";
                // The five-argument call passes null for both the query map and the plain string
                // body, and supplies the body as a StringEntity encoded in UTF-8 instead.
                MZNetworkResponse response = ServiceManager.getInstance()
                        .getNetworkResponse(APPEND_REGISTRATION_URL, REQUEST_TYPE, null,
                                null, new StringEntity(bodyString, "UTF-8"));

                JSONParser<Object> parser = new JSONParser<>();
                domain = parser.covertJsonToDomain(response.getData());
            }
            catch (JsonSyntaxException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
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
