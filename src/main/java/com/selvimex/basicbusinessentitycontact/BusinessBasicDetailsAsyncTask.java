/*
 * Fetches basic details for one business entity on a background thread. doInBackground reads code
 * and typeCode from the bundle held by AsyncTaskManager and sends them as GET parameters through
 * the shared ServiceManager. It then parses the returned data into a MizeResponse. Null comes back
 * when the bundle or either key is missing, when parsing yields nothing, or when any exception is
 * caught, so users of this task must expect a null result.
 */
package com.selvimex.basicbusinessentitycontact;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class BusinessBasicDetailsAsyncTask extends AsyncTaskManager {

    public BusinessBasicDetailsAsyncTask(Activity context, Bundle bundle, AsyncTaskListener resultListener) {
        super(context,bundle,resultListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        try {
            if(bundle != null && bundle.getString("code") != null && bundle.getString("typeCode")!= null){
                String url = "";
                // A service_url in the bundle replaces the default path. Both forms are handed
                // unchanged to ServiceManager.
                if(bundle.getString("service_url") != null){
                    url = bundle.getString("service_url");
                }
                else{
                    url = "/businessentity/basicDetails";
                }
                Map<String,String> params = new HashMap<>();
                params.put("code", bundle.getString("code"));
                params.put("typeCode", bundle.getString("typeCode"));

                // Runs on the worker thread, so the call can block without stalling the UI.
                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(url,"GET",params,null);
                MizeResponse mizeResponse = new JSONParser<>().covertJsonToDomain(networkResponse.getData());
                if(mizeResponse != null){
                    return mizeResponse;
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
