/*
 * Fetches one service plan by its plan number in the background. doInBackground reads the number
 * from the base class's bundle and sends a GET to /serviceplan with the number as the id query
 * parameter. It then parses the reply into a MizeResponse that is passed on to onPostExecute.
 * ProductServicePlanDetails puts the number under SP_PLAN_NUMBER and starts this task.
 */
package com.selvimex.serviceplan.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.serviceplan.common.ServicePlanConstants;

import java.util.HashMap;
import java.util.Map;

public class ServicePlanDetailsAsyncTaskPost extends AsyncTaskManager {

	public ServicePlanDetailsAsyncTaskPost(AppCompatActivity activityInstance, Bundle data,
                                           AsyncTaskListener listener) {
		super(activityInstance, data, listener);
	}
	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeResponse = null;
		String plan_number=bundle.getString(ServicePlanConstants.SP_PLAN_NUMBER);		
		// With no plan number no request is made, and null is the result.
		if(plan_number!=null){
			try {
				Map<String,String> queryParams=new HashMap<String,String>();
				queryParams.put("id",plan_number);
				MZNetworkResponse response=ServiceManager.getInstance().getNetworkResponse(
						"/serviceplan", "GET", queryParams, null);
				mizeResponse=new JSONParser<ServicePlan>().covertJsonToDomain(response.getData());

			} catch (JsonSyntaxException e) {
				// A malformed JSON reply is only logged, so the result stays null.
				e.printStackTrace();
			}
		}
		return mizeResponse;
	}
	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);
	}	

}
