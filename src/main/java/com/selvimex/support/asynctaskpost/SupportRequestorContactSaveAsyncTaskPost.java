/*
 * Saves a business contact by posting the bundle's contact string to the endpoint in the
 * BUSSINESS_CONTACT_SAVE support property, then parses the JSON reply into a MizeResponse. A
 * missing bundle, properties object or property yields null. Any exception is printed and also
 * yields null.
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

public class SupportRequestorContactSaveAsyncTaskPost extends AsyncTaskManager {

	
	public SupportRequestorContactSaveAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		
		if (bundle != null) {
			// The contact string is passed through as the POST body, and a null value is passed on
			// unchanged.
			String contact = bundle.getString("contact");
			try{
				if(SupportSpecs.getInstance().support_service_properties!=null){
					String BUSSINESS_CONTACT_SAVE = SupportSpecs.getInstance().support_service_properties.getProperty("BUSSINESS_CONTACT_SAVE");
					if(BUSSINESS_CONTACT_SAVE != null){

						// No query parameters are sent; everything travels in the body.
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(BUSSINESS_CONTACT_SAVE, "POST", null,contact);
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
