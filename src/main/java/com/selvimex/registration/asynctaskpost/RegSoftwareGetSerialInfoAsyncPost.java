/*
 * Fetches software serial information for a serial number and product type with a GET, reading the
 * endpoint from the "get.registration.software.serialinfo" key of RegistrationSpecs' registration
 * service properties. The bundle's "productSerial.serialNumber" and "productSerial.productType"
 * entries are sent under the same names as query parameters. The JSON reply is parsed into a
 * MizeResponse and returned as the task result, or null when an input, the properties or the URL
 * is missing, or an exception is caught.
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
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class RegSoftwareGetSerialInfoAsyncPost extends AsyncTaskManager {

	public RegSoftwareGetSerialInfoAsyncPost(AppCompatActivity context,
                                             Bundle bundle, AsyncTaskListener mListener) {
		super(context, bundle, mListener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeDomain = null;
		// Both entries must be present; otherwise no request is made and the result is null.
		if (bundle != null
				&& bundle.getString("productSerial.serialNumber") != null
				&& bundle.getString("productSerial.productType") != null) {
			try {
				// Without loaded registration service properties nothing is requested.
				if (RegistrationSpecs.getInstance().registration_service_properties != null) {
					String serviceUrl = RegistrationSpecs
							.getInstance().registration_service_properties
							.getProperty("get.registration.software.serialinfo");
					// An absent property key gives a null URL, which skips the request.
					if (serviceUrl != null) {
						Map<String, String> queryParams = new HashMap<String, String>();
						queryParams.put("productSerial.serialNumber",
								bundle.getString("productSerial.serialNumber"));
						queryParams.put("productSerial.productType",
								bundle.getString("productSerial.productType"));

						MZNetworkResponse mzNetworkResponse = ServiceManager
								.getInstance().getNetworkResponse(serviceUrl,
										"GET", queryParams, null);
						JSONParser parser = new JSONParser();
						mizeDomain = parser.covertJsonToDomain(mzNetworkResponse
								.getData());
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mizeDomain;
	}

}
