/*
 * Retrieves the service policy for a service plan. doInBackground takes a serialized plan from the
 * bundle key serviceplanObj and looks up its endpoint under get.serviceplan.policy.retrieve in the
 * shared ServicePlanSpecs properties. It POSTs the plan there and parses the reply into a
 * MizeResponse.
 */
package com.selvimex.serviceplan.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.serviceplan.common.ServicePlanSpecs;

public class ServicePlanServicePolicyAsyncTaskPost extends AsyncTaskManager {

	public ServicePlanServicePolicyAsyncTaskPost(AppCompatActivity activityInstance, Bundle data,
                                                 AsyncTaskListener listener) {
		super(activityInstance, data, listener);
	}
	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeResponse=null;
		String postData=bundle.getString("serviceplanObj");		
		MZNetworkResponse response;
		String url=null;
		// No request is sent, and the result stays null, when the plan is absent, the properties
		// are not loaded, or the endpoint key is missing.
		if(postData!=null){
			try {
				if(ServicePlanSpecs.getServicePlanSpecsInstance().service_plan_properties!=null){
					url=ServicePlanSpecs.getServicePlanSpecsInstance().service_plan_properties.getProperty("get.serviceplan.policy.retrieve");
					if(url!=null){
						response=ServiceManager.getInstance().getNetworkResponse(
								url, "POST", null, postData);
						mizeResponse=new JSONParser<>().covertJsonToDomain(response.getData());
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return mizeResponse;
	}
}
