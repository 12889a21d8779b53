/*
 * Posts the bundle's serviceentityobj as a UTF-8 string entity to the endpoint in the
 * SUPPORTREQUEST_REQUESTERINFO support property and parses the JSON reply into a MizeResponse. It
 * returns null when the bundle, the properties or the property is missing, or after printing any
 * exception.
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

import org.apache.http.entity.StringEntity;

public class SupportRequest_RequesterInfoAsyncTaskPost extends AsyncTaskManager{

	public SupportRequest_RequesterInfoAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		
		if (bundle != null) {
			// A null value here reaches the StringEntity constructor, which rejects a null source
			// string. The general handler catches that and null is returned.
			String serviceEntityObj = bundle.getString("serviceentityobj");
			try{
				if(SupportSpecs.getInstance().support_service_properties!=null){
					String SUPPORTREQUEST_REQUESTERINFO = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORTREQUEST_REQUESTERINFO");
					if(SUPPORTREQUEST_REQUESTERINFO != null){
						// Wrapping the body in a StringEntity with "UTF-8" keeps non-ASCII text
						// intact, unlike the plain string-body overload used by some sibling
						// tasks.
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(SUPPORTREQUEST_REQUESTERINFO, "POST", null, null, new StringEntity(serviceEntityObj, "UTF-8"));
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
