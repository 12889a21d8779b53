/*
 * Collects locator search filters from the bundle into a query map, encoding each value, and
 * passes them to the PDI manager's getLocations. The URL comes from locator_services.properties
 * under GET_LOCATIONS. The map is a LinkedHashMap, so the parameters stay in insertion order. Any
 * exception, including a missing required bundle entry, is caught and the method returns null;
 * otherwise it returns what getLocations returns.
 */
package com.selvimex.locator.asynctaskpost;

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
import java.util.LinkedHashMap;
import java.util.Map;

public class GetLocationsAsyncTastPost extends AsyncTaskManager {

	public GetLocationsAsyncTastPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
		super(context, bundle, asyncTaskListener);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse<LocationItem> mizeResponse = null;
		MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
		Map parameters = new LinkedHashMap<String, String>();
		try {
			// pageIndex, brand, category, model, latitude, longitude, entityType, territory and
			// serviceArea are required, because a null value fails on trim() and the whole call
			// then returns null.
			parameters.put("pageIndex", bundle.getString("pageIndex").trim());
			parameters.put("brand",URLEncoder.encode(bundle.getString("brand").trim(), "UTF-8" ).replace("+","%20"));
			// Spaces become %20 and an opening parenthesis is restored, but a closing one stays
			// encoded: "Washer (Front)" becomes "Washer%20(Front%29".
			parameters.put("category",URLEncoder.encode(bundle.getString("category").trim(), "UTF-8" ).replace("+","%20").replace("%28","("));
            parameters.put("model",URLEncoder.encode(bundle.getString("model").trim(), "UTF-8" ));
			String address = "";
			if(bundle.containsKey("address") && (bundle.getString("address") != null && !bundle.getString("address").trim().isEmpty())) {
				address = URLEncoder.encode(bundle.getString("address").trim(), "UTF-8");
			}else {
				// Used when the address is absent, null or blank, and put into the map as is
				// without further encoding.
				address = "--%20Country%20--";
			}
			parameters.put("address", address);

            // Radius is the only optional entry outside place search, and it is left out of the
            // map when null.
            if (bundle.getString("radius") != null)
                parameters.put("radius", URLEncoder.encode(bundle.getString("radius").trim(), "UTF-8"));
			parameters.put("latitude", URLEncoder.encode(bundle.getString("latitude").trim(), "UTF-8" ));
			parameters.put("longitude", URLEncoder.encode(bundle.getString("longitude").trim(), "UTF-8"));
			// Commas are kept literal and spaces become %20, so "Dealer, Service" becomes
			// "Dealer,%20Service".
			parameters.put("entityType",URLEncoder.encode(bundle.getString("entityType").trim(), "UTF-8" ).replace("+","%20").replace("%2C",","));
			parameters.put("territory",URLEncoder.encode(bundle.getString("territory").trim(), "UTF-8" ));
			parameters.put("serviceArea",URLEncoder.encode(bundle.getString("serviceArea").trim(), "UTF-8" ));
			// Bundle.getBoolean gives false for an absent key, so the place fields below are sent
			// only when the flag was set to true, each one only when present and non-null.
			if(bundle.getBoolean("isPlaceSearchEnabled")){
				if(bundle.containsKey("country")){
					String country=bundle.getString("country");
					if(country!=null){
						parameters.put("country", URLEncoder.encode(country.trim(),"UTF-8"));
					}
				}
				if(bundle.containsKey("state")){
					String state = bundle.getString("state");
					if(state!=null){
						parameters.put("state", URLEncoder.encode(state.trim(),"UTF-8"));
					}
				}
				if(bundle.containsKey("localeId")){
					String localId=bundle.getString("localeId");
					if(localId!=null){
						parameters.put("localeId",URLEncoder.encode(localId.trim(),"UTF-8"));
					}
				}
				if(bundle.containsKey("region")){
					String region=bundle.getString("region");
					if(region!=null){
						parameters.put("region", URLEncoder.encode(region.trim(), "UTF-8"));
					}
				}
			}
			mizeResponse = mzpdiManager.getLocations(CommonUtilities.getInstance().getServiceProperties(context,"locator_services.properties").getProperty("GET_LOCATIONS"), parameters);		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return mizeResponse;
	}

	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);
	}
}
