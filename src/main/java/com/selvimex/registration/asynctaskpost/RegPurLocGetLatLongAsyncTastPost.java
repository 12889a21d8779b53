/*
 * Resolves the bundle's "location" text to latitude and longitude in the background. The trimmed
 * text is URL-encoded as the "address" parameter, the endpoint is read from the
 * "GET_LAT_LONG_VALUES" property of locator_services.properties, and the PDI manager's getLatLongs
 * returns a MizeResponse of LatLongItem. The task yields null when no URL is configured or an
 * exception is thrown, and a failure is logged with the URL and parameters.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.locator.LatLongItem;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RegPurLocGetLatLongAsyncTastPost extends AsyncTaskManager {

	public RegPurLocGetLatLongAsyncTastPost(AppCompatActivity context,
                                            Bundle bundles, AsyncTaskListener mListener) {
		super(context, bundles, mListener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
		MizeResponse<LatLongItem> mizeDomain=null;
		Map<String, String> queryParams = new HashMap<String, String>();
		String serviceURL="";
		try {
			// A blank or whitespace-only location stores null as the address instead of an encoded
			// value; an absent "location" key throws and is caught below.
			queryParams.put("address", bundle.getString("location").trim().equals("")?null:URLEncoder.encode(bundle.getString("location").trim(),"UTF-8"));
			serviceURL = CommonUtilities.getInstance()
					.getServiceProperties(context,
							"locator_services.properties")
					.getProperty("GET_LAT_LONG_VALUES");
			// A null or empty URL skips the call, leaving the result null.
			if (serviceURL != null && !serviceURL.equals("")) {
				mizeDomain = pdiManager.getLatLongs(serviceURL,
						queryParams);
			}
		} catch (Exception e) {
			// Logs the URL and parameter map as they stood at the failure; the URL is still "" if
			// the failure came before the property was read.
			Log.d("CC#"+RegPurLocGetLatLongAsyncTastPost.class, "serviceURL:"+serviceURL+" |queryParameters:"+queryParams+" |mizeResponse:"+null);
			e.printStackTrace();
		}
		return mizeDomain;
	}

	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);

	}

}
