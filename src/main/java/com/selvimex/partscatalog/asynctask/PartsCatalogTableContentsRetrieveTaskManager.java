/*
 * Requests a parts catalog's table of contents in the background. It builds a
 * PartsCatalogTableOfContentIdModel from the bundle's catalog id and search flag, serialises and
 * encodes it, posts it to the configured table of contents URL and returns the parsed
 * MizeResponse, or null when the id is absent or any step fails.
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
import com.selvimex.partscatalog.domain.PartsCatalogTableOfContentIdModel;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Background task that posts the table of contents request
 * and converts the JSON response.
 */
public class PartsCatalogTableContentsRetrieveTaskManager extends AsyncTaskManager
{
	public PartsCatalogTableContentsRetrieveTaskManager(AppCompatActivity context, Bundle bundle,
                                                        AsyncTaskListener listener)
	{
		super(context, bundle, listener);
		this.context = context;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		// Notifies the listener before the background request starts.
		listener.OnTaskStarted();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) 
	{
		MizeResponse mizeResponse = null;
		String partsCatalogTableOfContentId = bundle.getString("PARTS_CATALOG_ID");
		PartsCatalogTableOfContentIdModel partsCatalogTableOfContentIdModel = new PartsCatalogTableOfContentIdModel();
		partsCatalogTableOfContentIdModel.setId(partsCatalogTableOfContentId);
		// The flag is set only for a case-insensitive "true", so "TRUE" sets it while "yes" or a
		// missing value leaves the model's default.
		if(bundle.getString("isPartSearch")!= null && bundle.getString("isPartSearch").equalsIgnoreCase("true") )
		{
			partsCatalogTableOfContentIdModel.setIsPartSearch(true);
		}
		try 
		{
			// The model is built even without an id, but is sent only when PARTS_CATALOG_ID is
			// present.
			if (partsCatalogTableOfContentId != null) 
			{
				String urlString = PartsCatalogSpecs.getInstance().getServiceProperties(context, "PARTS_CATALOG_TABLE_OF_CONTENTS_RETRIEVE_URL");
				JSONParser jsonParser = new JSONParser();
				String jsonString = jsonParser.convertDomainToJson(partsCatalogTableOfContentIdModel);
				String jsonArgs = CommonUtilities.getInstance().getEncodedJson(jsonString);
				MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(urlString,"POST", null, jsonArgs);

				jsonParser = new JSONParser();
				mizeResponse = jsonParser.covertJsonToDomain(networkResponse.getData());
			}

		}
		catch (JsonSyntaxException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			// Failures are only printed; a null network response or bad JSON leaves mizeResponse
			// null for the caller.
			e.printStackTrace();
		}
		return mizeResponse;
	}
}
