/*
 * Posts the service entity stored under serviceEntityObj to the
 * SUPPORT_REQUEST_CALCULATE_PART_AMOUNTS endpoint and parses the reply into a MizeResponse. It
 * skips the request entirely when that string is null. Missing properties, a missing URL or any
 * exception inside the try also give null.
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

public class SupportCalculatePartAmntsAsyncTaskPost  extends AsyncTaskManager {

    public SupportCalculatePartAmntsAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {


            // Camel-case key. This read sits outside the try and reads the bundle directly, so the
            // task needs a non-null bundle.
            String data = bundle.getString("serviceEntityObj");

            // With no entity string, no network call is made and the method returns null.
            if(data != null) {

                try{

                    if(SupportSpecs.getInstance().support_service_properties!= null){

                        String url = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_CALCULATE_PART_AMOUNTS");

                        if(url!= null)
                        {
                            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, data);
                            // The reply data is parsed into the domain response; a parse error is
                            // caught below and the method falls through to null.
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

            // Returned when the data, the properties or the URL is missing, or an exception was
            // caught.
            return null;



    }
}
