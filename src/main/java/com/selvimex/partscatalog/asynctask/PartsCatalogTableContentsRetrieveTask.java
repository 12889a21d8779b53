/*
 * Loads a parts catalog's table of contents and reports start, progress and completion to a
 * PartsCatalogTableContentsRetrieveTaskListener. With a connection a
 * PartsCatalogTableContentsRetrieveTaskManager does the request, and this object relays its
 * callbacks. Offline the answer comes from the Couchbase document stored under the bundle's
 * PARTS_CATALOG_ID, decoded from its entityData JSON and delivered at once.
 */
package com.selvimex.partscatalog.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;

import java.util.List;

/**
 * Checks whether connectivity is present.
 * If connectivity is present: runs the table of contents task manager to fetch the response.
 * If connectivity is absent: reads the stored catalog document from Couchbase.
 */
public class PartsCatalogTableContentsRetrieveTask implements AsyncTaskListener
{
	PartsCatalogTableContentsRetrieveTaskListener partsCatalogTableContentsRetrieveTaskListener;

	public PartsCatalogTableContentsRetrieveTask(PartsCatalogTableContentsRetrieveTaskListener partsCatalogTableContentsRetrieveTaskListener)
	{	
		this.partsCatalogTableContentsRetrieveTaskListener = partsCatalogTableContentsRetrieveTaskListener;
	}
	
	public void getPartsCatalogTableContents(AppCompatActivity context,Bundle bundle)
	{	
		boolean isInternetAvailable =  ConnectionManager.getInstance().isInternetAvailable(context);
		if(isInternetAvailable)
		{
			PartsCatalogTableContentsRetrieveTaskManager partsCatalogTableContentsRetrieveTaskManager = new PartsCatalogTableContentsRetrieveTaskManager(context, bundle,this);
			partsCatalogTableContentsRetrieveTaskManager.execute(new Void[0]);
		}
		else 
		{
			MizeResponse response = null;
			List<Document> documents = CouchbaseHandler.getInstance().getSBDocuments("SB_PARTS_CATALOG");
			// The SB_PARTS_CATALOG document list only gates the lookup; the answer comes from the
			// single document fetched by id below.
			if(documents != null && !documents.isEmpty())
			{
				String partsCatalogDataIdFromIntent = bundle.getString("PARTS_CATALOG_ID");
				
				Document document = CouchbaseHandler.getInstance().getDocumentIfExist(partsCatalogDataIdFromIntent, "SB_PARTS_CATALOG");
				
				// Only a document with entityData set produces an answer; the value is read as a
				// String holding a JSON array.
				if(document!= null && document.getProperty("entityData")!=null)
				{
					String resultJsonString = (String)document.getProperty("entityData");
					Gson gson = new Gson();
					// Gson turns untyped JSON into generic values, objects into maps and numbers
					// into doubles, so these items are not domain objects.
					List<Object> untypedItems = gson.fromJson(resultJsonString, new TypeToken<List<Object>>(){}.getType());
					// Wraps the decoded list with status SUCCESS so the listener receives a
					// MizeResponse offline as well as online.
					response = new MizeResponse<Object>();
					ResponseMeta meta = new ResponseMeta();
					meta.setStatus("SUCCESS");
					response.setItems(untypedItems);
					response.setMeta(meta);
					partsCatalogTableContentsRetrieveTaskListener.onPartsCatalogTableContentsRetrieveTaskCompleted(response);
					return;
				}
			}
			//No data is available to show in offline mode
		}
	}
	
	@Override
	public void OnTaskStarted()
	{
		partsCatalogTableContentsRetrieveTaskListener.onPartsCatalogTableContentsRetrieveTaskStarted();
	}

	@Override
	public void OnTaskInProgress(int percentage)
	{
		partsCatalogTableContentsRetrieveTaskListener.onPartsCatalogTableContentsRetrieveTaskProgress(percentage);

	}

	@Override
	public void OnTaskCompleted(MizeResponse response) 
	{
		partsCatalogTableContentsRetrieveTaskListener.onPartsCatalogTableContentsRetrieveTaskCompleted(response);
	}
}
