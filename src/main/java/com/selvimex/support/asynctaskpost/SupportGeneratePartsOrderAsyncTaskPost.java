/*
 * Posts a generate-parts-order request in the background and parses the JSON reply into a
 * MizeResponse. The URL comes from the SUPPORT_GENERATE_PARTS_ORDER property in SupportSpecs.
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

public class SupportGeneratePartsOrderAsyncTaskPost extends AsyncTaskManager {

	//Constructor to initialize context and listener
	public SupportGeneratePartsOrderAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener){
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse response = null;
		if (bundle != null) {
			// The key is lowercase, unlike the "serviceEntityObj" key used by the create tasks. A
			// null value is still posted, because only the bundle is checked.
			String postJson = bundle.getString("serviceentityobj");
			try {

				if (SupportSpecs.getInstance().support_service_properties != null) {
					String url = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_GENERATE_PARTS_ORDER");
					if(url!=null) {
						MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, postJson);
						response = new JSONParser<>().covertJsonToDomain(networkResponse.getData());
					}
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null when the bundle, properties or URL are missing, or when the call fails.
		return response;
	}


}
