/*
 * Looks up a business entity with a GET request whose query parameters are the bundle's code and
 * typeCode, then parses the JSON reply into a MizeResponse. The URL is the GET_BUSINESS_ENTITY
 * service property unless the bundle supplies a serviceUrl that is not blank. Missing inputs, a
 * missing URL or any caught exception all end in a null result.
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

public class SupportBusinessEntityAsyncTaskPost extends AsyncTaskManager {

    public SupportBusinessEntityAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {


        // Both code and typeCode must be present; otherwise no request is made and null is
        // returned.
        if(bundle!=null && bundle.getString("code") != null && bundle.getString("typeCode") !=null) {

            try {

// TODO: if needed use mize logger
                if (SupportSpecs.getInstance().support_service_properties != null) {

                    String url = SupportSpecs.getInstance().support_service_properties.getProperty("GET_BUSINESS_ENTITY");

                    // A serviceUrl that is blank after trimming, such as three spaces, is ignored
                    // and the configured URL stays. The override is only checked inside the
                    // properties block, so it cannot stand in for missing service properties.
                    if( bundle.getString("serviceUrl")!= null && !bundle.getString("serviceUrl").trim().isEmpty()){
                        url =  bundle.getString("serviceUrl");
                    }

                    if(url!=null) {
                        // The two values travel as query parameters, and the request has no body.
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
        // Returned when inputs are missing, no URL resolves, or an exception was caught and
        // printed.
        return null;
    }
}
