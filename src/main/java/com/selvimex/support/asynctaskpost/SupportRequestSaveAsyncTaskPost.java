/*
 * Saves a support request by posting the bundle's serviceEntityObj as a UTF-8 string entity and
 * parsing the JSON reply into a MizeResponse. The endpoint defaults to the SUPPORT_REQUEST_SAVE
 * property and is replaced by the bundle's service_url when that is set. Any exception is printed
 * and null is returned.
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

public class SupportRequestSaveAsyncTaskPost extends AsyncTaskManager {

	
	public SupportRequestSaveAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		
		String serviceEntityObj = bundle.getString("serviceEntityObj");
		// A missing serviceEntityObj means no request is made.
		if (serviceEntityObj != null) {
			try{
				if(SupportSpecs.getInstance().support_service_properties!=null){
					String SUPPORT_REQUEST_SAVE = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_SAVE");
					// The override applies only inside the loaded-properties branch. If the
					// properties are null, service_url is ignored and null is returned.
					if(bundle.getString("service_url") != null){
						SUPPORT_REQUEST_SAVE = bundle.getString("service_url");
					}
					if(SUPPORT_REQUEST_SAVE != null){
						// The "UTF-8" charset makes the entity encode the text as UTF-8 bytes, so
						// non-ASCII characters keep their form. This overload takes the entity in
						// place of a string body.
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(SUPPORT_REQUEST_SAVE, "POST", null,null, new StringEntity(serviceEntityObj, "UTF-8"));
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
