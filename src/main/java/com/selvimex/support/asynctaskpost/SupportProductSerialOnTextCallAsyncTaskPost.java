/*
 * Sends a serialized service entity from the bundle as a POST body to a product-info endpoint and
 * parses the JSON reply into a MizeResponse. The endpoint is the bundle's service_url, replaced by
 * the configured property only under the conditions noted below. Any exception is printed and null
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
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

public class SupportProductSerialOnTextCallAsyncTaskPost extends AsyncTaskManager{

	public SupportProductSerialOnTextCallAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		if (bundle != null) {
			// The body is taken as is, so a missing serviceEntityObj is passed on as null.
			String serviceEntityObj = bundle.getString("serviceEntityObj");
			try{
				// Example: a service_url of "  " with SUPPORT_WITH_META off is replaced by the
				// configured value. With the feature on, it stays "  " and is still used, because
				// it is not null.
				String SUPPORT_REQUEST_PRODUCT_INFO = bundle.getString("service_url");
				// The configured SUPPORT_REQUEST_PRODUCT_INFO is used only when service_url is
				// blank or absent and SUPPORT_WITH_META is not included; a non-blank
				// service_url is kept as is.
				if((SUPPORT_REQUEST_PRODUCT_INFO == null || SUPPORT_REQUEST_PRODUCT_INFO.trim().isEmpty())&&
						!AccessControlManager.getInstance().isFeatureIncluded(context, "SUPPORT_WITH_META")){
					// If the support properties are not loaded, this line throws. The handler
					// below prints the exception and the method returns null.
					SUPPORT_REQUEST_PRODUCT_INFO = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_PRODUCT_INFO");
				}
				if(SUPPORT_REQUEST_PRODUCT_INFO!=null){

					if(SUPPORT_REQUEST_PRODUCT_INFO != null){
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(SUPPORT_REQUEST_PRODUCT_INFO, "POST", null, serviceEntityObj);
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
