/*
 * Starts the cross-reference task and relays its outcome to an EntityXrefListener. Each completion
 * notifies the listener with the raw response first, then, only for a SUCCESS status with items,
 * again with the result list parsed from the first item.
 */
package com.selvimex.entityxref;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.xref.EntityXRef;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntityXrefAsynchTask implements AsyncTaskListener {
	EntityXrefListener entityXrefListener;
	
	public EntityXrefAsynchTask(EntityXrefListener entityXrefListener){
		this.entityXrefListener = entityXrefListener;
	}
	
	/**
	 * The bundle must carry "entityXRef" and "service_url"; the second overload also forwards the
	 * temp-data flag to the task.
	 */
	public void processEntityXrefRequest(Activity context, Bundle loginCredentials){
		new EntityXrefAsyncTaskManager(context, loginCredentials, this).execute();
	}
	public void processEntityXrefRequest(Activity context, Bundle loginCredentials, boolean isTempData){
		new EntityXrefAsyncTaskManager(context, loginCredentials, this, isTempData).execute();
	}
	@Override
	public void OnTaskStarted() {
		
	}

	@Override
	public void OnTaskCompleted(MizeResponse result) {
		// Called even when result is null, so listeners must handle a null response.
		entityXrefListener.onEntityXrefCompleted(result);
		if(result != null){
			try {
				if(result.getItems() != null && result.getMeta() != null && 
						result.getMeta().getStatus() != null &&
						result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
					// Items are round-tripped through JSON so the first element can be reparsed as
					// EntityXRef; for example two items give an array of length 2 and only index 0
					// is read.
					String obj = new Gson().toJson(result.getItems());
					if (obj != null) {
						JSONArray jsonArray = new JSONArray(obj);
						if(jsonArray.length() > 0){
							JSONObject valuesObject = jsonArray.getJSONObject(0);
	
							if (valuesObject != null) {
		
								EntityXRef entityXRef = new Gson().fromJson(valuesObject.toString(),
										EntityXRef.class);
								if(entityXRef != null && entityXRef.getResultList() != null){
									entityXrefListener.onEntityXrefCompleted(entityXRef.getResultList());
									
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void OnTaskInProgress(int progress) {
		
	}


}
