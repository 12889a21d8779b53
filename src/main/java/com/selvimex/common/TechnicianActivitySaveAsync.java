/*
 * Posts a caller-built JSON body in the background to the technician activity save endpoint, or to
 * a URL named in the bundle, and returns the parsed response, or null after logging any error.
 */
package com.selvimex.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;

public class TechnicianActivitySaveAsync extends AsyncTaskManager {

    private Context sListener;
    private String reqJson;
    private Bundle cBundle;

    public TechnicianActivitySaveAsync(AppCompatActivity cListener, String rJson, Bundle bundle, AsyncTaskListener tListener){
        super(cListener, bundle, tListener);
        this.sListener = cListener;
        this.reqJson = rJson;
        this.cBundle = bundle;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getUpdatedTechList();
    }

    private MizeResponse getUpdatedTechList() {
        try {
            String serviceURL = "/technicianActivity/save";
            // Example: a bundle with service_url "/other/save" sends the request there; without
            // the key, or with a null value, the default path is used.
            if(cBundle!= null && cBundle.containsKey("service_url") && (cBundle.getString("service_url")!= null))
                serviceURL = cBundle.getString("service_url");

            // reqJson is sent as the body unchanged, with no query parameters.
            MZNetworkResponse mizeNetworkResponse  = ServiceManager.getInstance().getNetworkResponse(serviceURL,
                    "POST", null, reqJson);
            JSONParser<Map> parser = new JSONParser<Map>();
            MizeResponse mizeDomain = parser.covertJsonToDomain(mizeNetworkResponse.getData());

            return mizeDomain;
        }
        catch (Exception e)
        {
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        // A null result here always means an exception was logged.
        return null;
    }
}
