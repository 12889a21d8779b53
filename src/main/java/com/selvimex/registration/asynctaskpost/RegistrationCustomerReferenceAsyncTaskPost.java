/*
 * Runs a product search through the MZSearchManager from SearchFactory, using the string stored
 * under CUSTOMER_REF_VALUES as the search input with fixed paging, and keeps the response in
 * mizeDomain before returning it as the task result.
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

public class RegistrationCustomerReferenceAsyncTaskPost extends AsyncTaskManager{

	/**
	 * Holds the latest search response; it is the same object that doInBackground returns.
	 */
	private MizeResponse<HomeList> mizeDomain;
	protected String mParam = "";
	public RegistrationCustomerReferenceAsyncTaskPost(AppCompatActivity currentActivity,
                                                      Bundle objBundle,
                                                      AsyncTaskListener objAsynctaskListener) {
		super(currentActivity, objBundle,
			objAsynctaskListener);
	}
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // A failed Bundle read is only logged, and the search still runs with mParam as it stands,
        // which starts as the empty string.
        try {
            mParam = bundle.getString("CUSTOMER_REF_VALUES");
        } catch (Exception e) {
            e.printStackTrace();
        }

        MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
		Map<String, String> queryParameters = new HashMap<String, String>();
		// Fixed paging values, page index 0 and page size 10, sent with every search this task
		// makes.
		queryParameters.put("pageIndex", "0");
			queryParameters.put("pageSize", "10");     

        mizeDomain= mzSearchManager.getProductList(mParam,  queryParameters);
        return mizeDomain;
    }

    @Override
    public void onPostExecute(MizeResponse domain) {
        super.onPostExecute(domain);
    }

}
