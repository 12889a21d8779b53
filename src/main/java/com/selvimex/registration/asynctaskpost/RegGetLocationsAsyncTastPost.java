/*
 * Searches for locations in the background, sending the address, coordinates, brand, category,
 * model, entity type, territory, service area, page index and an optional radius from the bundle
 * as query parameters. The URL is the "GET_LOCATIONS" property of locator_services.properties, and
 * the PDI manager makes the call and returns a MizeResponse of LocationItem. Any exception,
 * including one from a missing required bundle entry, makes the task return null.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RegGetLocationsAsyncTastPost extends AsyncTaskManager {

	public RegGetLocationsAsyncTastPost(AppCompatActivity context,
                                        Bundle bundles, AsyncTaskListener mListener) {
		super(context, bundles, mListener);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MZPDIManager pdiManager = PdiFactory
				.getMZPDIManager();
		MizeResponse<LocationItem> mizeDomain=null;
			try{
			Map<String, String> queryParams = new HashMap<String, String>();

			// The page index is trimmed but not URL-encoded, unlike the other values.
			queryParams.put("pageIndex", bundle.getString("pageIndex").trim());
			queryParams.put("brand", URLEncoder.encode(bundle.getString("brand").trim(), "UTF-8"));
			// URLEncoder uses form encoding, so spaces become "+"; here they are turned into "%20"
			// and "(" is restored, e.g. "Home (Audio)" gives "Home+%28Audio%29", then
			// "Home%20(Audio%29".
			queryParams.put("category", URLEncoder.encode(
					bundle.getString("category").trim(), "UTF-8").replace("+",
					"%20").replace("%28", "("));
			queryParams.put("model", URLEncoder.encode(bundle.getString("model").trim(), "UTF-8"));
			queryParams.put("address",URLEncoder.encode(bundle.getString("address").trim(), "UTF-8"));
			// Radius is the only optional entry; every other value is trimmed directly, so a
			// missing one throws and ends in the catch below.
			if(bundle.getString("radius")!=null){
				queryParams.put("radius",URLEncoder.encode(bundle.getString("radius").trim(), "UTF-8"));
			}
			queryParams.put("latitude",URLEncoder.encode(bundle.getString("latitude").trim(), "UTF-8"));
			queryParams.put("longitude",URLEncoder.encode(bundle.getString("longitude").trim(), "UTF-8"));
			// Spaces become "%20" and commas stay literal, e.g. "Service Center,Dealer" gives
			// "Service+Center%2CDealer", then "Service%20Center,Dealer".
			queryParams.put("entityType",URLEncoder.encode(
					bundle.getString("entityType").trim(), "UTF-8").replace("+",
							"%20").replace("%2C", ","));
			queryParams.put("territory",URLEncoder.encode(bundle.getString("territory").trim(), "UTF-8"));
			queryParams.put("serviceArea",URLEncoder.encode(bundle.getString("serviceArea").trim(), "UTF-8"));
			
			String locationURL = CommonUtilities.getInstance().getServiceProperties(context, "locator_services.properties").getProperty("GET_LOCATIONS");
			mizeDomain = pdiManager.getLocations(locationURL, queryParams);
			}catch(Exception e){
				e.printStackTrace();
				// Any failure, whether building parameters, reading properties or the call itself,
				// yields a null result.
				mizeDomain = null;
			}
		return mizeDomain;
	}

	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);

	}

}
