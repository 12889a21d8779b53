/*
 * Runs a product search through the manager from SearchFactory, passing the bundle's "postString"
 * and a paging map, and returns the resulting MizeResponse.
 */
package com.selvimex.knowledgecenter.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

public class KCSearchAsyncTaskPost extends AsyncTaskManager {

    public KCSearchAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);

    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        String postString = bundle.getString("postString");
        // Missing keys default to page 0 and size 10, so an empty bundle sends pageIndex "0" and
        // pageSize "10" with a null postString.
        int pageIndex = bundle.getInt("pageIndex",0);
        int pageSize = bundle.getInt("pageSize",10);
        MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
        Map<String, String> pageIndexMap = new HashMap<>();
        // Both numbers are turned into strings because the map holds only String values.
        pageIndexMap.put("pageIndex",String.valueOf(pageIndex));
        pageIndexMap.put("pageSize",String.valueOf(pageSize));
        return mzSearchManager.getProductList(postString,pageIndexMap);
    }
}
