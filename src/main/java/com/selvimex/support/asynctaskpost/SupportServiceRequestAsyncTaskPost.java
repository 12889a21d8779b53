/*
 * Posts the bundle's serviceEntityObj to the GET_SUPPORT_REQUEST_PRODUCT_INFO endpoint and parses
 * the JSON reply into a MizeResponse. The endpoint is looked up in the meta spec's properties when
 * they are loaded, and otherwise in the plain support spec's properties. It returns null without a
 * body or an endpoint, and on any exception.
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
import com.selvimex.support.meta.common.SupportSpecsMeta;

public class SupportServiceRequestAsyncTaskPost extends AsyncTaskManager{

	
	public SupportServiceRequestAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		String serviceEntityObj = bundle.getString("serviceEntityObj");
		// Without a body, neither property set is consulted and null is returned.
		if (serviceEntityObj != null) {
			try{
				String GET_SUPPORT_REQUEST_PRODUCT_INFO = null;
				
				// Meta service properties take precedence over the plain support properties
				if(SupportSpecsMeta.getInstance() != null && SupportSpecsMeta.getInstance().support_service_properties != null){
					GET_SUPPORT_REQUEST_PRODUCT_INFO = SupportSpecsMeta.getInstance().support_service_properties.getProperty("GET_SUPPORT_REQUEST_PRODUCT_INFO");
					// When the meta properties are loaded but lack this key, the plain properties
					// are not tried. The else-if is skipped and the method returns null.
					if(GET_SUPPORT_REQUEST_PRODUCT_INFO != null){
						// Both branches send the same POST; only the source of the URL differs.
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(GET_SUPPORT_REQUEST_PRODUCT_INFO, "POST", null, serviceEntityObj);
						return (MizeResponse) new JSONParser<MizeResponse>().covertJsonToDomain(networkResponse.getData());
					}
				}else if(SupportSpecs.getInstance().support_service_properties != null){
					// Reached only when the meta spec instance or its properties are null.
					GET_SUPPORT_REQUEST_PRODUCT_INFO = SupportSpecs.getInstance().support_service_properties.getProperty("GET_SUPPORT_REQUEST_PRODUCT_INFO");
					if(GET_SUPPORT_REQUEST_PRODUCT_INFO != null){
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(GET_SUPPORT_REQUEST_PRODUCT_INFO, "POST", null, serviceEntityObj);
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
