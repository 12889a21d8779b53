/*
 * Requires both code and typeCode in the Bundle and sends them as query parameters of a GET. The
 * path is taken from the RegistrationSpecs properties entry get.registration.location.name, and
 * the JSON reply is turned into a MizeResponse with JSONParser. If a value, the properties or the
 * entry is missing, or anything throws, the task returns null.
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

public class RegistrationLocationNameAsyncTaskPost extends AsyncTaskManager {

	public RegistrationLocationNameAsyncTaskPost(AppCompatActivity currentActivity,
                                                 Bundle objBundle,
                                                 AsyncTaskListener objAsynctaskListener) {
		super(currentActivity, objBundle, objAsynctaskListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse domain = null;

		// Either key missing means no lookup and a null result.
		if (bundle != null
				&& bundle.getString("code") != null && bundle.getString("typeCode") != null) {
			try {

				Properties properties = null;
				String serviceURL = null;

				properties = RegistrationSpecs.getInstance().registration_service_properties;
				// Properties that are not loaded, or that lack the entry, leave serviceURL null,
				// so the request below is skipped.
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
				// Exceptions other than JSON syntax errors, including failures inside the request,
				// are only logged, and domain stays null.
				e.printStackTrace();
			}

		}
		return domain;
	}

}
