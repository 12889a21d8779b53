/*
 * Posts the bundle's regObj string to the endpoint in the GET_REGISTRATION_DETAILS support
 * property and parses the JSON reply into a MizeResponse. If the bundle, the properties or the
 * property is absent, it returns null. If the request or parse throws, it prints the exception and
 * returns null.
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

public class SupportRegistrationDetailsAsyncTaskPost extends AsyncTaskManager{

	public SupportRegistrationDetailsAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		
		if (bundle != null) {
			// The regObj string is sent unchanged as the request body. The property name begins
			// with GET, but the call below uses POST.
			String regObj = bundle.getString("regObj");
			try{
				if(SupportSpecs.getInstance().support_service_properties!=null){
					String GET_REGISTRATION_DETAILS = SupportSpecs.getInstance().support_service_properties.getProperty("GET_REGISTRATION_DETAILS");
					if(GET_REGISTRATION_DETAILS!=null){
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(GET_REGISTRATION_DETAILS, "POST", null, regObj);
						// The cast assumes the parser builds a MizeResponse from the reply data.
						return (MizeResponse) new JSONParser<MizeResponse>().covertJsonToDomain(networkResponse.getData());
					}
				}
			}catch(JsonSyntaxException je){
				je.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

}
