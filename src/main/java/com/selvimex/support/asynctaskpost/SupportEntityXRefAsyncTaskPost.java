/*
 * Posts an entity cross-reference request in the background and parses the reply into a
 * MizeResponse. The body comes from the bundle's "entityXRef" string. The URL is chosen from three
 * sources in a fixed order, and a null URL skips the call and returns null.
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
import com.selvimex.support.meta.common.SupportSpecsMeta;

public class SupportEntityXRefAsyncTaskPost extends AsyncTaskManager {

	//Constructor to initialize context and listener
	public SupportEntityXRefAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener){

		super(context, bundle, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse responseStatus = null;
		// The bundle is required. Without an "entityXRef" value, no request is made.
		String postJson = bundle.getString("entityXRef");
		if (postJson != null) {
			try {
				String url = null;
				// Sources are tried in this order: SupportSpecsMeta properties, then SupportSpecs,
				// then the bundle's "service_url". Only the first properties object that is loaded
				// is consulted. If SupportSpecsMeta has properties but no SUPPORT_entityXRef key,
				// url stays null and the later sources are never tried.
				if (SupportSpecsMeta.getInstance().support_service_properties != null) {
					 url = SupportSpecsMeta.getInstance().support_service_properties.getProperty("SUPPORT_entityXRef");
				}else if (SupportSpecs.getInstance().support_service_properties != null) {
					 url = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_entityXRef");
				}else if(bundle.getString("service_url")!=null){
					url = bundle.getString("service_url");
				}
				if(url!=null) {
					MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, postJson);
					responseStatus = new JSONParser<>().covertJsonToDomain(networkResponse.getData());
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();

			} catch (Exception e) {

				// Any failure is logged and leaves responseStatus null.
				e.printStackTrace();
			}
		}
		return responseStatus;
	}
}
