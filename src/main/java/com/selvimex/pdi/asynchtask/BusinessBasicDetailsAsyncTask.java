/*
 * Fetches business basic details in the background. doInBackground reads "code" and "typeCode"
 * from the bundle held by AsyncTaskManager and looks up the retrieve URL in the inspection service
 * properties. It then issues a GET through ServiceManager and parses the reply into a
 * MizeResponse. Missing inputs, a missing URL or any exception all leave the result null, and that
 * null is what the task returns.
 */
package com.selvimex.pdi.asynchtask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class BusinessBasicDetailsAsyncTask extends AsyncTaskManager {

	/**
	 * Instantiates a new business basic details async task.
	 *
	 * @param activity the activity
	 * @param bundle the bundle
	 * @param listener the listener
	 */
	public BusinessBasicDetailsAsyncTask(AppCompatActivity activity, Bundle bundle,
			AsyncTaskListener listener) {
		super(activity, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse response = null;
		try {
			// Both keys must be present and non-null, or no request is made.
			if (bundle != null && bundle.getString("code") != null && bundle.getString("typeCode") != null) {
				String url = InspectionSpecs.getInstance().insp_service_properties
						.getProperty("BUSSINESS_BASIC_DETAILS_RETRIEVE");
				if (url != null) {
					// Each bundle value is sent as a query parameter under the same key it was
					// read from.
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("code", bundle.getString("code"));
					parameters.put("typeCode", bundle.getString("typeCode"));
					MZNetworkResponse nwResponse = ServiceManager.getInstance()
							.getNetworkResponse(url, "GET", parameters, null);
					// A parse failure lands in the JsonSyntaxException branch and any other
					// failure in the generic one, so response stays null in both cases.
					response = new JSONParser<Object>().covertJsonToDomain(nwResponse.getData());
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
