/*
 * Requests child business entities with a GET carrying the bundle's code and typeCode as query
 * parameters, and parses the JSON reply into a MizeResponse. Unlike the single business-entity
 * lookup, the URL comes only from the service properties, with no serviceUrl override from the
 * bundle. Missing inputs or a caught exception give null.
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

import java.util.HashMap;
import java.util.Map;

public class SupportChildBusinessEntityAsyncTaskPost extends AsyncTaskManager {

    public SupportChildBusinessEntityAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // Both code and typeCode are required; without either, no request is made.
        if(bundle!=null && bundle.getString("code") != null && bundle.getString("typeCode") !=null) {


            try {
// TODO: if needed use mize logger
                if (SupportSpecs.getInstance().support_service_properties != null) {

                    // The URL is read only from this dotted lower-case property key, and a missing
                    // entry skips the request.
                    String url = SupportSpecs.getInstance().support_service_properties.getProperty("get.support.child.business.entity");
                    if(url!=null) {
                        // The map holds only the two query parameters, and the GET has no body.
                        Map<String, String> params1 = new HashMap<>();

                        params1.put("code", bundle.getString("code"));
                        params1.put("typeCode", bundle.getString("typeCode"));

                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url,  "GET", params1, null);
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
        // Returned when inputs or the URL are missing, or when an exception was caught and
        // printed.
        return null;
    }
}
