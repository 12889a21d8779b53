/*
 * Sends a GET to the service URL held in the task's Bundle under SERVICE_URL, with the query
 * parameters given at construction, and parses the JSON reply into a MizeResponse with JSONParser,
 * returning null when the Bundle or URL is missing or any exception is thrown.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;

public class RegValidateSalesRepTask extends AsyncTaskManager{
	/**
	 * Query parameters sent unchanged with the GET request; the constructor stores the caller's
	 * map by reference, so later changes to that map are seen here.
	 */
	Map<String, String> queryParameters;

	public RegValidateSalesRepTask(AppCompatActivity currentActivity, Bundle objBundle,
								   AsyncTaskListener objAsynctaskListener, Map<String, String> queryParameters) {
		super(currentActivity, objBundle, objAsynctaskListener);
		this.queryParameters=queryParameters;
		
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse domain = null;

		if (bundle != null) {
			try {

				String serviceURL = bundle.getString("SERVICE_URL");

				if (serviceURL != null) {
					
					MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceURL,
							 "GET", queryParameters, null);

					JSONParser<Object> parser = new JSONParser<>();
					domain = parser.covertJsonToDomain(response.getData());

				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return domain;
	}

}
