/*
 * Runs a product search whose request body is the bundle's postString, always asking the search
 * manager for the first page of ten results. The pre- and post-execute steps are left to
 * AsyncTaskManager.
 */
package com.selvimex.locator.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class LocatorSearchAsyncTaskPost extends AsyncTaskManager {

    public LocatorSearchAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }
    @Override
    protected MizeResponse doInBackground(Void... params) {
        String postString=bundle.getString("postString");
        MZSearchManager searchManager= SearchFactory.getMZSearchManager();
        Map queryParameters=new HashMap();
        // These values are fixed, so no bundle entry can change the page or its size.
        queryParameters.put("pageIndex","0");
        queryParameters.put("pageSize","10");

        return searchManager.getProductList(postString,queryParameters);
    }
}
