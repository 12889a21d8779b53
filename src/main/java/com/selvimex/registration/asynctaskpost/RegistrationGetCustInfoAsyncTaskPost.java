/*
 * Sends a GET carrying the Bundle's code and typeCode values as query parameters, and both values
 * must be present. The endpoint comes from the RegistrationSpecs properties under
 * get.registration.location.name, and the JSON reply is parsed into a MizeResponse with
 * JSONParser. A missing Bundle value, missing properties, a missing entry or any exception yields
 * a null result.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RegistrationGetCustInfoAsyncTaskPost extends AsyncTaskManager {

	public RegistrationGetCustInfoAsyncTaskPost(AppCompatActivity currentActivity, Bundle objBundle,
                                                AsyncTaskListener objAsynctaskListener) {
		super(currentActivity, objBundle, objAsynctaskListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse domain = null;

		// Both keys are required; if either is absent, no request is made.
		if (bundle != null
				&& bundle.getString("code") != null && bundle.getString("typeCode") != null) {
			try {

				Properties properties = null;
				String serviceURL = null;

				properties = RegistrationSpecs.getInstance().registration_service_properties;
				// If no properties are loaded, or the entry is missing, serviceURL stays null and
				// the task returns null without any network call.
				if (properties != null) {
					serviceURL = properties
							.getProperty("get.registration.location.name");
				}

				if (serviceURL != null) {

					Map<String, String> queryParameters = new HashMap<String, String>();

					queryParameters.put("code", bundle.getString("code"));
					queryParameters.put("typeCode", bundle.getString("typeCode"));

					MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceURL,
							"GET", queryParameters, null);

					JSONParser<HomeList> parser = new JSONParser<HomeList>();
					domain = parser.covertJsonToDomain(response.getData());

				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Any other exception from the request or from parsing is also only logged, which
				// leaves the result null.
				e.printStackTrace();
			}

		}
		return domain;
	}

}
