/*
 * Posts the bundle's serviceentityobj string to the endpoint in the SUPPORTREQUEST_CONTACTINFO
 * support property and parses the JSON reply into a MizeResponse. It returns null when the bundle,
 * the properties or the property is missing. It also returns null, after printing the exception,
 * when the request or parsing throws.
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

public class SupportRequestConatctInfoAsyncTaskPost extends AsyncTaskManager{
	
	public SupportRequestConatctInfoAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		
		if (bundle != null) {
			// The key is lower case, so a value stored under serviceEntityObj is not found here
			// and a null body is sent.
			String serviceEntityObj = bundle.getString("serviceentityobj");
			try{
				if(SupportSpecs.getInstance().support_service_properties!=null){
					String SUPPORTREQUEST_CONTACTINFO = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORTREQUEST_CONTACTINFO");
					if(SUPPORTREQUEST_CONTACTINFO != null){
						// This four-argument call passes the body as a plain string with no query
						// parameters.
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(SUPPORTREQUEST_CONTACTINFO, "POST", null, serviceEntityObj);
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
