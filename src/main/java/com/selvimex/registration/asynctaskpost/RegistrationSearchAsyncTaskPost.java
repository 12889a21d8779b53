/*
 * Runs a product search through the MZSearchManager from SearchFactory, using the Bundle string
 * under postString and fixed paging of page index 0 and page size 10, and returns the search
 * response directly.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class RegistrationSearchAsyncTaskPost extends AsyncTaskManager{
	public RegistrationSearchAsyncTaskPost(AppCompatActivity currentActivity,
										   Bundle objBundle,
										   AsyncTaskListener objAsynctaskListener) {
		super(currentActivity, objBundle,
				objAsynctaskListener);
	}
	
	
	@Override
    protected MizeResponse doInBackground(Void... params) {
    	// A missing key yields null, which is passed to getProductList as is.
    	String str = bundle.getString("postString");
        MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
		// A fresh map is built on each run, so paging values never carry over between executions.
		Map<String, String> queryParameters = new HashMap<String, String>();
		queryParameters.put("pageIndex", "0");
			queryParameters.put("pageSize", "10");     

        return mzSearchManager.getProductList(str,  queryParameters);
    }
	

}
