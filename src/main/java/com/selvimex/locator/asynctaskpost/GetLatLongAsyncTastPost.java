/*
 * Asks the PDI manager for latitude and longitude values for one address, built from the bundle's
 * location entry. The service URL comes from locator_services.properties under
 * GET_LAT_LONG_VALUES. The background step returns that response, or null when the URL is missing
 * or empty or any step throws. Post-execute passes the result on to the superclass.
 */
package com.selvimex.locator.asynctaskpost;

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
import java.util.Properties;

public class GetLatLongAsyncTastPost extends AsyncTaskManager {

	public GetLatLongAsyncTastPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
		super(context, bundle, asyncTaskListener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		String serviceURL = "";
		// Stays null unless getLatLongs returns normally, so the empty-URL path and the exception
		// path both yield null.
		MizeResponse<LatLongItem> mizeResponse = null;
		MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
		Map queryParameters = new HashMap<String, String>();
		try {
			String locationName = "";
			if(bundle.containsKey("location") && (bundle.getString("location") != null && !bundle.getString("location").trim().isEmpty())) {
				// The value is trimmed before encoding, and URLEncoder turns spaces into plus
				// signs, so "New York " becomes "New+York".
				locationName = URLEncoder.encode(bundle.getString("location").trim(), "UTF-8" );
			}else {
				// fallback value is already URL-encoded
				locationName = "--%20Country%20--";
			}
			queryParameters.put("address", locationName);

			Properties locatorServiceProperties = CommonUtilities.getInstance().getServiceProperties(context,"locator_services.properties");
			serviceURL = locatorServiceProperties.getProperty("GET_LAT_LONG_VALUES");
			// A null or empty property skips the request entirely instead of calling the service
			// with no URL.
			if (serviceURL != null && !serviceURL.equals(""))
				mizeResponse = mzpdiManager.getLatLongs(serviceURL, queryParameters);
		}
		catch (Exception e) {
			Log.d("CC#"+GetLatLongAsyncTastPost.class,"serviceURL:"+serviceURL+" |queryParameters:"+queryParameters+" |mizeResponse:"+mizeResponse);
			e.printStackTrace();
		}
		return mizeResponse;
	}

	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);
	}
}
