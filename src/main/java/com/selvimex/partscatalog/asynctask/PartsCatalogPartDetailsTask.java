/*
 * Fetches part details for one BOM item and reports start, progress and completion to a
 * PartsCatalogPartDetailsTaskListener. When ConnectionManager reports a connection, it hands the
 * bundle to a PartsCatalogPartDetailsTaskManager with itself as the AsyncTaskListener, and its
 * three AsyncTaskListener callbacks relay the manager's events to the listener, adding the stored
 * bomItem on completion. Offline, it searches the table of contents cached by PartActionHandler
 * for the bundle's BOM id and, on a match, answers at once from the stored bomItem.
 */
package com.selvimex.partscatalog.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.partscatalog.BomItem;
import com.selvimex.domain.partscatalog.BomItemToPart;
import com.selvimex.domain.partscatalog.Item_;
import com.selvimex.domain.partscatalog.PartsCatalogTableContents;
import com.selvimex.partinformation.common.PartActionHandler;

import java.util.Iterator;
import java.util.List;

/**
 * Checks whether connectivity is present.
 * If connectivity is present: runs the part details task manager to fetch the response.
 * If connectivity is absent: looks the BOM id up in the cached table of contents and
 * answers from the given BOM item.
 */
public class PartsCatalogPartDetailsTask implements AsyncTaskListener
{
	PartsCatalogPartDetailsTaskListener partsCatalogPartDetailsTaskListener;
	/**
	 * Supplies the parts list of the offline answer and is also the item passed back with every
	 * completion callback, online or offline.
	 */
	BomItem bomItem;
	
	public PartsCatalogPartDetailsTask(BomItem bomItem,PartsCatalogPartDetailsTaskListener partsCatalogPartDetailsTaskListener)
	{
		
		this.bomItem = bomItem;
		this.partsCatalogPartDetailsTaskListener = partsCatalogPartDetailsTaskListener;
	}
	
	public void getPartsCatalogPartDetails(AppCompatActivity context,Bundle bundle)
	{
		boolean isInternetAvailable =  ConnectionManager.getInstance().isInternetAvailable(context);
		if(isInternetAvailable)
		{
			PartsCatalogPartDetailsTaskManager partsCatalogPartDetailsTaskManager = new PartsCatalogPartDetailsTaskManager(context, bundle,this);
			partsCatalogPartDetailsTaskManager.execute(new Void[0]);
		}
		else 
		{
			MizeResponse response = null;
			// Bundle.getLong yields 0 when BOM_ID is absent, so only a cached entry whose id is 0
			// could then match.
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
						// The id is cut to int and widened to long for the test, so cached id 42
						// matches BOM_ID 42L; the first match in list order ends the search.
						if(item_.getBomItem().getId().intValue() == partBomId)
						{
							// The match only confirms that the BOM id is in the cache; the
							// returned parts come from the constructor's bomItem, not from item_.
							List<BomItemToPart> checkResult = bomItem.getBomItemToParts();
							response = new MizeResponse<Object>();
							ResponseMeta meta = new ResponseMeta();
							meta.setStatus("SUCCESS");
							response.setItems(checkResult);
							response.setMeta(meta);
							partsCatalogPartDetailsTaskListener.onPartsCatalogPartDetailsTaskCompleted(bomItem,response);
							return;
						}
					}
				}
			}
			//No data is available to show in offline mode
		}
	}
	
	@Override
	public void OnTaskStarted() {
		partsCatalogPartDetailsTaskListener.onPartsCatalogPartDetailsTaskStarted();

	}

	@Override
	public void OnTaskInProgress(int percentage) {
		partsCatalogPartDetailsTaskListener.onPartsCatalogPartDetailsTaskProgress(percentage);

	}

	@Override
	public void OnTaskCompleted(MizeResponse response) 
	{
		partsCatalogPartDetailsTaskListener.onPartsCatalogPartDetailsTaskCompleted(bomItem,response);
	}		
}
