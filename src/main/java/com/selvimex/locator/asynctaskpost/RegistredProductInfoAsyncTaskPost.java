/*
 * Sends the registration JSON from the bundle's registrationObj entry as a POST body, then
 * converts the reply into a MizeResponse with JSONParser. The URL is stored under
 * get.registration.policy.retrieve in LocatorSpecs' locator_service_properties. The result is null
 * when the JSON, the properties or that URL is missing.
 */
package com.selvimex.locator.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class RegistredProductInfoAsyncTaskPost extends AsyncTaskManager {

    public RegistredProductInfoAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }
    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse=null;
		MZNetworkResponse netresposne=null;
        String json=bundle.getString("registrationObj");
        if (json != null)
        {
            try
            {
				// LocatorSpecs is read as a shared singleton, and its properties must be loaded
				// before this task runs or nothing is sent.
				if(LocatorSpecs.getInstance().locator_service_properties!=null){
					String getProdService=LocatorSpecs.getInstance().locator_service_properties.getProperty("get.registration.policy.retrieve");

                if (getProdService != null) {
                    netresposne = ServiceManager.getInstance().getNetworkResponse(getProdService, "POST", null, json);
                    JSONParser jsonParser = new JSONParser<>();
                    // Only JsonSyntaxException is caught, so an exception from the network call or
                    // a null reply propagates out of doInBackground instead of giving null.
                    mizeResponse = jsonParser.covertJsonToDomain(netresposne.getData());
                }
				}

            }
            catch (JsonSyntaxException ex)
            {
                ex.printStackTrace();
            }
        }

        return mizeResponse;

    }
}
