/*
 * Queries the related statuses for an entity type and its current status with a GET, reading the
 * endpoint from the "get.registration.related.status.entity" key of RegistrationSpecs'
 * registration service properties. The JSON reply is parsed into a MizeResponse and returned as
 * the task result. Null is returned when the bundle, either parameter, the properties or the URL
 * is missing, or when an exception is caught.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class RegRelatedStatusAsyncTaskPost extends AsyncTaskManager {

	public RegRelatedStatusAsyncTaskPost(AppCompatActivity context,
                                         Bundle bundle, AsyncTaskListener mListener) {
		super(context, bundle, mListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeDomain=null;
		// Both "entityType" and "currentStatus" must be present; otherwise no request is made and
		// the result is null.
		if(bundle!=null && bundle.getString("entityType")!=null && bundle.getString("currentStatus")!=null){
		try{
			if(RegistrationSpecs.getInstance().registration_service_properties!=null){
				String serviceUrl = RegistrationSpecs.getInstance().registration_service_properties.getProperty("get.registration.related.status.entity");
				// An absent property key gives a null URL, which skips the request.
				if(serviceUrl!=null){
				Map<String, String> queryParams = new HashMap<String, String>();
				// The bundle keys are reused as the query parameter names.
				queryParams.put("entityType", bundle.getString("entityType"));
				queryParams.put("currentStatus", bundle.getString("currentStatus"));

					MZNetworkResponse mzNetworkResponse = ServiceManager
							.getInstance().getNetworkResponse(serviceUrl,
									"GET", queryParams, null);
					JSONParser parser = new JSONParser();
					mizeDomain = parser.covertJsonToDomain(mzNetworkResponse
							.getData());
				}
			}
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		}
		return mizeDomain;
	}

}
