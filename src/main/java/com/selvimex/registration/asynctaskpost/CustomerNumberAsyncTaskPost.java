/*
 * Runs a product search in the background with the bundle's "CUSTOMER_NO_VALUES" string as the
 * query, asking for the first page of ten results. The search manager's response is stored in the
 * mizeDomain field and returned as the task result.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.home.HomeList;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class CustomerNumberAsyncTaskPost extends AsyncTaskManager {

	protected String mParam = "";
	private MizeResponse<HomeList> mizeDomain;

	public CustomerNumberAsyncTaskPost(AppCompatActivity context,
                                       Bundle bundles, AsyncTaskListener mListener) {
		super(context, bundles, mListener);

	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected MizeResponse doInBackground(Void... params) {
		try {
			
			// Bundle.getString returns null for an absent key, so mParam becomes null in that
			// case; if the read throws, mParam keeps its earlier value.
			mParam = bundle.getString("CUSTOMER_NO_VALUES");
		} catch (Exception e) {
			e.printStackTrace();
		}

		MZSearchManager searchManager = SearchFactory.getMZSearchManager();
		Map<String, String> queryParams = new HashMap<>();
		// Page index 0 with page size 10 asks for the first ten matches only.
		queryParams.put("pageIndex", "0");
		queryParams.put("pageSize", "10");
		mizeDomain = searchManager.getProductList(mParam, queryParams);
		return mizeDomain;
	}

	@Override
	public void onPostExecute(MizeResponse result) {
		super.onPostExecute(result);

	}

}
