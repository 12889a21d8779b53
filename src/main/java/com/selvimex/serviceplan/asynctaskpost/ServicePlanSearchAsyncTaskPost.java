/*
 * Runs a product search through the search API in the background. The request body comes from the
 * bundle key postString and is passed, with fixed paging, to MZSearchManager.getProductList, whose
 * response is returned unchanged.
 */
package com.selvimex.serviceplan.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class ServicePlanSearchAsyncTaskPost extends AsyncTaskManager {

	public ServicePlanSearchAsyncTaskPost(AppCompatActivity activityInstance, Bundle data,
                                          AsyncTaskListener listener) {
		super(activityInstance, data, listener);
	}
	
	@Override
	protected MizeResponse doInBackground(Void... params) {
		MizeResponse mizeResponse=null;
		String postData= bundle.getString("postString");
		MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
		Map<String, String> queryParams = new HashMap<String, String>();
		// Paging is fixed to page index 0 with a page size of 10, the same values
		// ServicePlanListAsyncTaskPost uses.
		queryParams.put("pageIndex", "0");
		queryParams.put("pageSize", "10");
		mizeResponse=mzSearchManager.getProductList(postData,queryParams);
		return mizeResponse;
	}
}
