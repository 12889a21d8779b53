/*
 * Posts the bundle's serviceEntityObj to the endpoint in the SUPPORT_SERVICE_PART_INFO support
 * property and parses the JSON reply into a MizeResponse. No request is made without a body,
 * loaded properties or the property. Any exception during the call or parsing is printed and null
 * is returned.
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

public class SupportServicePartInfoAsyncTaskPost extends AsyncTaskManager{

	public SupportServicePartInfoAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		
		String serviceEntityObj = bundle.getString("serviceEntityObj");
		// A missing serviceEntityObj skips the request entirely and returns null.
		if (serviceEntityObj != null) {
			try{
				if(SupportSpecs.getInstance().support_service_properties!=null){
					String SUPPORT_SERVICE_PART_INFO = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_SERVICE_PART_INFO");
					if(SUPPORT_SERVICE_PART_INFO!=null){
						// The body is sent as a plain string with no query parameters.
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(SUPPORT_SERVICE_PART_INFO, "POST", null, serviceEntityObj);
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
