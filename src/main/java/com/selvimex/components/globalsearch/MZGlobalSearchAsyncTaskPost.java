/*
 * Runs a global product search off the main thread: it sends the bundle's postString through the
 * search manager from SearchFactory and hands the MizeResponse back to AsyncTaskManager.
 */
package com.selvimex.components.globalsearch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * It is a Asynchronous POST request type class to perform global search
 */


public class MZGlobalSearchAsyncTaskPost extends AsyncTaskManager {

    public MZGlobalSearchAsyncTaskPost(AppCompatActivity androidContext, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(androidContext, bundle, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... arguments) {
        String postString = bundle.getString("postString");
        MZSearchManager mzSearchManager = SearchFactory.getMZSearchManager();
        Map<String, String> options = new HashMap<>();
        // Always asks for only the first page, index 0, with up to 10 results; this task never
        // requests later pages.
        options.put("pageIndex", "0");
        options.put("pageSize", "10");
        return mzSearchManager.getProductList(postString, options);
    }
}
