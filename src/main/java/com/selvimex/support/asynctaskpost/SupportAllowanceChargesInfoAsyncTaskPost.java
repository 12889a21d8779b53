/*
 * Posts a serialized service entity to the endpoint configured under
 * RETRIEVE_ALLOWANCE_CHARGES_INFO and returns the reply, parsed by JSONParser into a MizeResponse.
 * A null result covers every failure: no bundle, no service properties, no URL for that key, or an
 * exception during the call or the parsing.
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

public class SupportAllowanceChargesInfoAsyncTaskPost extends AsyncTaskManager {

    public SupportAllowanceChargesInfoAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... mizeResp) {

        if(bundle!=null)
        {
            // The key is lower-case serviceentityobj, and Bundle keys are case-sensitive. A
            // missing value is not checked and is posted as a null body.
            String data = bundle.getString("serviceentityobj");

            try {
                // TODO: if needed use mize logger
                if (SupportSpecs.getInstance().support_service_properties != null) {

                    String url = SupportSpecs.getInstance().support_service_properties.getProperty("RETRIEVE_ALLOWANCE_CHARGES_INFO");

                    if(url!=null)
                    {
                        // No query parameters are sent; the data string is the whole POST body.
                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null,data);
                        return new JSONParser().covertJsonToDomain(response.getData());
                        }
                }

            } catch (JsonSyntaxException e) {

// TODO: if needed use mize logger
                e.printStackTrace();

            } catch (Exception e) {

// TODO: if needed use mize logger
                e.printStackTrace();
            }
        }

        // Reached on every path that does not return a parsed response, including after a printed
        // exception.
        return null;
    }
}
