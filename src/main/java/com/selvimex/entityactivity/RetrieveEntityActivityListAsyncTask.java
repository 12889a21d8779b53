/*
 * Builds the paging query and passes the search body to SearchFactory's search manager, returning
 * its MizeResponse unchanged; nothing here catches exceptions.
 */
package com.selvimex.entityactivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the activity search in "postString" for the page in "pageIndex" and "pageSize".
 */
public class RetrieveEntityActivityListAsyncTask extends AsyncTaskManager {

    public RetrieveEntityActivityListAsyncTask(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        Map<String, String> queryParameters = new HashMap<>();
        // Bundle.getLong gives 0 when the key is absent, so a missing page index is sent as "0";
        // pageIndex 3 and pageSize 25 become the strings "3" and "25".
        queryParameters.put("pageIndex", String.valueOf(bundle.getLong("pageIndex")));
        queryParameters.put("pageSize", String.valueOf(bundle.getInt("pageSize")));
        return SearchFactory.getMZSearchManager().getProductList(bundle.getString("postString"), queryParameters);
    }
}
