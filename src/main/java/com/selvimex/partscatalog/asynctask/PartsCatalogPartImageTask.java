/*
 * Fetches image data for one BOM item and reports start, progress and completion to a
 * PartsCatalogPartImageTaskListener. With a connection it runs a PartsCatalogPartImageTaskManager
 * with itself as listener and relays that manager's three callbacks unchanged. Offline it scans
 * the table of contents cached by PartActionHandler for the BOM id in the bundle and answers
 * immediately with the matching cached BOM item.
 */
package com.selvimex.partscatalog.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.partscatalog.Item_;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.partinformation.common.PartActionHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks whether connectivity is present.
 * If connectivity is present: runs the part image task manager to fetch the response.
 * If connectivity is absent: looks the BOM id up in the cached table of contents and
 * answers with the matching BOM item.
 */
public class PartsCatalogPartImageTask implements AsyncTaskListener
{
	PartsCatalogPartImageTaskListener partsCatalogPartImageTaskListener;
	
	public PartsCatalogPartImageTask(PartsCatalogPartImageTaskListener partsCatalogPartImageTaskListener)
	{
		this.partsCatalogPartImageTaskListener = partsCatalogPartImageTaskListener;
	}
	
	
	public void getPartsCatalogPartImage(AppCompatActivity context, Bundle bundle)
	{
		boolean isInternetAvailable =  ConnectionManager.getInstance().isInternetAvailable(context);
		if(isInternetAvailable)
		{
			PartsCatalogPartImageTaskManager partsCatalogPartImageTaskManager = new PartsCatalogPartImageTaskManager(context, bundle,this);
			partsCatalogPartImageTaskManager.execute(new Void[0]);
		}
		else 
		{
			MizeResponse response = null;
			// A missing BOM_ID reads as 0, so the offline search then matches only an entry whose
			// id is 0.
			long partBomId = bundle.getLong("BOM_ID");
			PartsCatalogTableContents partsCatalogContents = PartActionHandler.getInstance().getmPartsCatalogTableContents();
			if(partsCatalogContents!= null && partsCatalogContents.getItems()!=null && !partsCatalogContents.getItems().isEmpty())
			{
				Iterator<Item_> iterator = partsCatalogContents.getItems().iterator();
				while (iterator.hasNext()) 
				{
					Item_ item_ = iterator.next();
					if(item_!=null && item_.getBomItem()!= null)
					{
						// Compares the id's int value with the long BOM id, so cached 7 matches
						// 7L; only the first match in list order is answered.
						if(item_.getBomItem().getId().intValue() == partBomId)
						{
							// Unlike the details task, the answer holds the cached BOM item
							// itself, as a one-element list with status SUCCESS.
							List<Object> checkResult = new ArrayList<Object>();
							checkResult.add(item_.getBomItem());
							response = new MizeResponse<Object>();
							ResponseMeta meta = new ResponseMeta();
							meta.setStatus("SUCCESS");
							response.setItems(checkResult);
							response.setMeta(meta);
							partsCatalogPartImageTaskListener.onPartsCatalogPartImageTaskCompleted(response);
							// Returning here stops the search; with no match, no completion
							// callback is made offline.
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void OnTaskStarted() 
	{
		
		partsCatalogPartImageTaskListener.onPartsCatalogPartImageTaskStarted();
	}

	@Override
	public void OnTaskInProgress(int percentage) 
	{
		partsCatalogPartImageTaskListener.onPartsCatalogPartImageTaskProgress(percentage);
	}

	@Override
	public void OnTaskCompleted(MizeResponse response) 
	{
		partsCatalogPartImageTaskListener.onPartsCatalogPartImageTaskCompleted(response);
	}
}
