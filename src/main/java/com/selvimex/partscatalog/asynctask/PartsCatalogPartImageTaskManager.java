/*
 * Runs the part image request in the background: it reads pre-built post data from the bundle,
 * posts it to the configured part image URL and parses the reply into a MizeResponse.
 */
package com.selvimex.partscatalog.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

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
 * Background task that posts the part image request
 * and converts the JSON response.
 */
public class PartsCatalogPartImageTaskManager extends AsyncTaskManager
{	
	public PartsCatalogPartImageTaskManager(AppCompatActivity context, Bundle bundle,AsyncTaskListener listener) 
	{
		super(context, bundle, listener);
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// Reports the start to the listener before the background request runs.
		listener.OnTaskStarted();
	}
	@Override
	protected MizeResponse doInBackground(Void... params) 
	{
		MizeResponse mizeResponse = null;
		String postData = bundle.getString("PARTS_CATALOG_PART_IMAGE_POST_DATA");
		
		try 
		{
			// An absent PARTS_CATALOG_PART_IMAGE_POST_DATA means no network call and a null
			// result.
			if (postData != null) 
			{
				String urlString = PartsCatalogSpecs.getInstance().getServiceProperties(context, "PARTS_CATALOG_PART_IMAGE_URL");
				String jsonArgs = CommonUtilities.getInstance().getEncodedJson(postData);
				MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(urlString,"POST", null, jsonArgs);
				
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
			// Both catch blocks only print the exception, so a parse error or a null network
			// response also ends in a null result.
			e.printStackTrace();
		}
		return mizeResponse;
	}
}
