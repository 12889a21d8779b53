/*
 * Fetches the definition of one entity type in the background: a GET to
 * "/generic/entityDefinition" with the bundle's entityType as the query parameter, parsed into a
 * MizeResponse. Without an entityType key, or if the request or parsing throws, the result is
 * null.
 */
package com.selvimex.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class GetAttributesAsyncTaskPost extends AsyncTaskManager {

	
	public GetAttributesAsyncTaskPost(AppCompatActivity context,
			Bundle bundle, AsyncTaskListener listener) {
		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		if (bundle != null && bundle.containsKey("entityType")) {
			try{
			  Map<String, String> sentParams = new HashMap<String, String>();
			  // containsKey only proves the key exists, so a stored null value is still sent as
			  // entityType.
			  sentParams.put("entityType", bundle.getString("entityType"));
			  MZNetworkResponse networkResponse = ServiceManager
					.getInstance().getNetworkResponse("/generic/entityDefinition","GET",sentParams,null);
			  return new JSONParser<String>().covertJsonToDomain(networkResponse.getData());
			}catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

}
