/*
 * Runs a product search for the bundle's postString through the search manager obtained from
 * SearchFactory and returns that manager's result directly. It has no exception handling of its
 * own, so failures propagate out of this method.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class SupportSearchAsyncTaskPost extends AsyncTaskManager {

	public SupportSearchAsyncTaskPost(AppCompatActivity context,
			Bundle bundleObj, AsyncTaskListener listener) {
		super(context, bundleObj, listener);
	}

	@Override
	protected MizeResponse doInBackground(Void... arg0) {

		// The bundle is used without a null check; a missing postString is passed to the search as
		// null.
		String postString = bundle.getString("postString");

		MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
		Map<String, String> queryParams = new HashMap<String, String>();
		// Paging is fixed at index 0 and size 10, so callers cannot ask for a later page or a
		// different size through the bundle.
		queryParams.put("pageIndex", "0");
		queryParams.put("pageSize", "10");
		return mzSearchManager.getProductList(postString, queryParams);
	}

}
