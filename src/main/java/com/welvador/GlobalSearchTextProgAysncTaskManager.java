/*
 * Runs a search page request only to show its total record count, with a ProgressBar visible while
 * it runs and a TextView showing the count afterwards. onPreExecute replaces the base one
 * entirely, so there is no connectivity check, progress dialog or OnTaskStarted call.
 * onPostExecute likewise skips the base status handling and never notifies the listener.
 * doInBackground sends the raw post string, without encoding, to the offline service when the
 * feature flag and a non-empty URL are set, otherwise to getPdiList, and records any exception in
 * searchFailed.
 */
package com.welvador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Global Search Async Task with the Text Progress Bar
 */
public class GlobalSearchTextProgAysncTaskManager extends AsyncTaskManager {

    Activity context = null;
    Bundle bundle = null;
    AsyncTaskListener listener;
    ProgressBar progBar;
    TextView countView;
    /**
     * Holds the last displayed count, so onPreExecute loads the hidden view with the previous
     * value before each run.
     */
    public String mCount = "0";
    public final String PAGE_INDEX = "0";
    public final String PAGE_SIZE = "10";
    private boolean searchFailed = false;

    public GlobalSearchTextProgAysncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener, ProgressBar progBar, TextView countView) {
        super(context, bundle, listener);
        this.context = context;
        this.bundle = bundle;
        this.progBar = progBar;
        this.countView = countView;
    }

    @Override
    protected void onPreExecute() {
        progBar.setVisibility(View.VISIBLE);
        countView.setVisibility(View.INVISIBLE);
        countView.setText("" + mCount);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse mizeResponse = null;

        try {
            String postString = bundle.getString("postString");
            MZSearchManager searchManager = SearchFactory.getMZSearchManager();
            Map<String, String> queryParams = new HashMap<>();
            String pageIndex = Integer.toString(bundle.getInt("pageIndex"));
            String pageSize = Integer.toString(bundle.getInt("pageSize"));

            queryParams.put("pageIndex", pageIndex);
            queryParams.put("pageSize", pageSize);

            boolean isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
            String offlineServiceURL = bundle.getString("offlineServiceURL");

            if (isFeatureFlag && offlineServiceURL != null && !offlineServiceURL.equals("")) {
                // putAll runs after the paging entries, so keys in selQueryParamsList replace
                // pageIndex and pageSize.
                if (bundle.getString("selQueryParamsList") != null && bundle.getString("selQueryParamsList").length() > 0) {
                    queryParams.putAll(new Gson().<Map<String, String>>fromJson(bundle.getString("selQueryParamsList"), new TypeToken<Map<String, String>>() {}.getType()));
                }

                mizeResponse = searchManager.getOfflinePdiList( offlineServiceURL, postString, queryParams);

            } else {
                mizeResponse = searchManager.getPdiList( postString, queryParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // AsyncTask calls onPostExecute only after doInBackground returns, so the flag is
            // already set when it is read there.
            searchFailed = true;
        }

        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        if (searchFailed) {
            // The request failed, so no count is shown instead of a misleading zero.
            progBar.setVisibility(View.INVISIBLE);
            countView.setVisibility(View.INVISIBLE);
            return;
        }

        // A missing result, meta or total falls back to 0; for example, a total of 42 is shown as
        // 42.
        if (result != null && result.getMeta()!= null && result.getMeta().getTotalRecords()!= null) {
            mCount = "" + result.getMeta().getTotalRecords();
        } else {
            mCount = "0";
        }
        progBar.setVisibility(View.INVISIBLE);
        countView.setVisibility(View.VISIBLE);
        countView.setText(mCount.trim());
    }
}
