/*
 * Fetches a printable document response for one entity with a GET request and parses the JSON
 * reply into a MizeResponse. The endpoint is the bundle's URL entry when it is set. Otherwise it
 * is the SUPPORT_PRINT_PDF support property. The bundle's entityId and entityType become query
 * parameters. Any exception is printed and the method returns null.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

import java.util.HashMap;
import java.util.Map;

public class SupportPrintPdfAsyncTaskPost extends AsyncTaskManager {

	public SupportPrintPdfAsyncTaskPost(AppCompatActivity context, Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {
		// Both entityType and entityId must be present. Without either one, no request is made and
		// null is returned.
		if(bundle!=null&&bundle.getString("entityType")!=null&&bundle.getString("entityId")!=null){
			try {
				String SUPPORT_PRINT_PDF=null;
				// A non-null URL in the bundle wins over the configured property. The property is
				// read only when the support properties are loaded.
				if(bundle.containsKey("URL")&&bundle.getString("URL") != null){
					SUPPORT_PRINT_PDF = bundle.getString("URL");
				}else if(SupportSpecs.getInstance().support_service_properties!=null)
					SUPPORT_PRINT_PDF = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_PRINT_PDF");
					// This check runs after either branch, so the request goes out only if one of
					// them produced an endpoint.
					if(SUPPORT_PRINT_PDF!=null){
					Map<String, String> queryParameters = new HashMap<String, String>();
					queryParameters.put("entityId", bundle.getString("entityId"));
					queryParameters.put("entityType", bundle.getString("entityType"));

					MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(SUPPORT_PRINT_PDF, "GET", queryParameters, null);
					return (MizeResponse) new JSONParser<MizeResponse>().covertJsonToDomain(networkResponse.getData());
				}
			}catch(JsonSyntaxException je){
				// Parse failures land here and network or other errors land in the general
				// handler. Both fall through to the null return.
				je.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
}
