/*
 * Posts the bundle's serviceentityobj string to the endpoint held in the REFRESHSUBCATEGORY
 * support property and parses the JSON reply into a MizeResponse. If the bundle, the properties or
 * the property is missing, it returns null. If any step throws, it prints the exception and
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

public class SupportRefreshSubCategoryAsyncTaskPost extends AsyncTaskManager{

	public SupportRefreshSubCategoryAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		
		if (bundle != null) {
			// The key here is all lower case, unlike the serviceEntityObj key read by other tasks
			// in this package. A bundle filled under the other spelling sends a null body.
			String serviceEntityObj = bundle.getString("serviceentityobj");
			try{
				if(SupportSpecs.getInstance().support_service_properties!=null){
					String REFRESHSUBCATEGORY = SupportSpecs.getInstance().support_service_properties.getProperty("REFRESHSUBCATEGORY");
					if(REFRESHSUBCATEGORY!=null){
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(REFRESHSUBCATEGORY, "POST", null, serviceEntityObj);
						// A reply that is not valid JSON for MizeResponse ends in the
						// JsonSyntaxException handler and the null return.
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
