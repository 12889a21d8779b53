/*
 * Loads one service plan by number and publishes it. When the device is online,
 * getServicePlanDetails starts ServicePlanDetailsAsyncTaskPost. Its completion callback stores the
 * first returned item as a ServicePlan in the ServicePlanDetails singleton and then notifies the
 * caller's listener. When offline, an information dialog is shown instead and the listener is not
 * called.
 */
package com.selvimex.serviceplan.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceplan.ServicePlan;
import com.selvimex.serviceplan.R;
import com.selvimex.serviceplan.asynctaskpost.ServicePlanDetailsAsyncTaskPost;
import com.selvimex.serviceplan.domainhandler.ServicePlanDetails;

import org.json.JSONArray;

public class ProductServicePlanDetails {
	
	public static void getServicePlanDetails(String planNumber, AppCompatActivity activityInstance, final ServicePlanDetailsListener listener) {
		Bundle data = new Bundle();
		data.putString(ServicePlanConstants.SP_PLAN_NUMBER, planNumber);		
		AsyncTaskListener taskListener = new AsyncTaskListener() {
			@Override
			public void OnTaskStarted() {
			}
			@Override
			public void OnTaskInProgress(int progress) {
			}
			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				// The items are serialized back to JSON and read again as a JSONArray, so the
				// first element can be turned into a ServicePlan whatever item type the response
				// holds.
				Gson gsonObj=new Gson();
				// A null response or a null item list ends the callback without storing anything
				// or notifying the listener.
				if(mizeResponse!=null && mizeResponse.getItems()!=null){
					String data=gsonObj.toJson(mizeResponse.getItems());
					String servicePlan=null;
					try {
						JSONArray jsonArray = new JSONArray(data);			
						  // Only the first item is kept; with an empty list the exception is
						  // logged and nothing is stored.
						  servicePlan=jsonArray.getJSONObject(0).toString();
						
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					gsonObj = new Gson();		
					// Reached only when the first item was read, so a plan from it is stored and
					// the listener gets called.
					ServicePlan servicePlanObj=gsonObj.fromJson(servicePlan, ServicePlan.class);				
					ServicePlanDetails.getInstance().setServicePlan(servicePlanObj);
					listener.onServicePlanDetailsReceived();
				}
			}
		};
		// The connectivity check and the dialog use the activity stored in ServicePlanSpecs, while
		// the task itself receives the activityInstance passed in.
		if(ConnectionManager.getInstance().isInternetAvailable(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance())){
			new ServicePlanDetailsAsyncTaskPost(activityInstance,data,taskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
		}
		else {
			CommonUtilities.getInstance().showDialog(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), "",ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_INFO),ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_NETWORK_MSG),ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getString(R.string.SERVICE_PLAN_OK));
		}
}

}
