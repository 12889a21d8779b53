/*
 * Runs the part details request in the background: it takes pre-built post data from the bundle,
 * posts it to the configured part details URL and parses the reply into the MizeResponse it
 * returns.
 */
package com.selvimex.partscatalog.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Background task that posts the part details request
 * and converts the JSON response.
 */
public class PartsCatalogPartDetailsTaskManager extends AsyncTaskManager
{	
	public PartsCatalogPartDetailsTaskManager(Activity context, Bundle bundle,
			AsyncTaskListener listener) 
	{
		super(context, bundle, listener);
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// Tells the listener the task has started before the background work begins.
		listener.OnTaskStarted();
	}
	
	@Override
	protected MizeResponse doInBackground(Void... params) 
	{
		MizeResponse mizeResponse = null;
		String postData = bundle.getString("PARTS_CATALOG_PART_DETAILS_POST_DATA");

		try 
		{
			// Without PARTS_CATALOG_PART_DETAILS_POST_DATA no request is sent and null is
			// returned.
			if (postData != null) 
			{
				String urlString = PartsCatalogSpecs.getInstance().getServiceProperties(context, "PARTS_CATALOG_PART_DETAILS_URL");
				String jsonArgs = CommonUtilities.getInstance().getEncodedJson(postData);
				MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(urlString,
						"POST", null, jsonArgs);

				JSONParser jsonParser = new JSONParser();
				mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
			}

		} 
		catch (JsonSyntaxException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			// Any failure, including a null network response, is only printed, so callers get null
			// and must handle it.
			e.printStackTrace();
		}
		return mizeResponse;
	}
}
