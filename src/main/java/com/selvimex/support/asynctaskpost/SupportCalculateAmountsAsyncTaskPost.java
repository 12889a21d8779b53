/*
 * Sends the service entity JSON under serviceentityobj as a POST to the CALCULATE_AMOUNTS endpoint
 * and returns the parsed MizeResponse. It returns null when the bundle, the properties or the URL
 * is missing, or when the call or the parsing throws.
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

public class SupportCalculateAmountsAsyncTaskPost extends AsyncTaskManager {

    public SupportCalculateAmountsAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        if(bundle!=null)
        {
            // Lower-case key, which differs from the serviceEntityObj key read by other tasks. The
            // value is not null-checked and is posted even when absent.
            String data = bundle.getString("serviceentityobj");


            try {
                if (SupportSpecs.getInstance().support_service_properties != null) {

                    String url = SupportSpecs.getInstance().support_service_properties.getProperty("CALCULATE_AMOUNTS");

                    if(url!=null)
                    {
                        // No query parameters are sent; the entity string is the POST body.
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

        // Returned for every failure path, including exceptions that were caught and printed.
        return null;
    }
}
