/*
 * Fetches one page of global search results off the UI thread, reading every input from the Bundle
 * and relying on AsyncTaskManager for the connectivity check, progress dialog and handling of the
 * response status. The post body is encoded through CommonUtilities, and the paging values and
 * URL-encoded search text become query parameters. The request goes to the offline service when
 * the feature flag is set and the URL is non-empty, otherwise to the regular search list. Any
 * exception is printed and yields a null result, which the base onPostExecute treats as no
 * response.
 */
package com.welvador;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Global search async task that fetches one page of search results
 */
public class GlobalSearchAsyncTaskManager extends AsyncTaskManager {

    Activity context = null;
    Bundle bundle = null;
    AsyncTaskListener listener;
    public final String PAGE_INDEX = "0";
    public final String PAGE_SIZE = "10";

    public GlobalSearchAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.context = context;
        this.bundle = bundle;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse mizeResponse = null;
        try {
            String postString = bundle.getString("postString");
            String encoded = CommonUtilities.getInstance().getEncodedJson(postString);
            MZSearchManager searchManager = SearchFactory.getMZSearchManager();
            Map<String, String> queryParams = new HashMap<>();

            // getInt returns 0 for a missing key, so absent paging values become page 0 with size
            // 0.
            String pageIndex = Integer.toString(bundle.getInt("pageIndex"));
            String pageSize = Integer.toString(bundle.getInt("pageSize"));

            queryParams.put("pageIndex", pageIndex);
            queryParams.put("pageSize", pageSize);
            // Non-empty text is URL-encoded with the platform default charset; null or empty text
            // is passed as is.
            queryParams.put("search_text", bundle.getString("value") != null && !bundle.getString("value").isEmpty() ? URLEncoder.encode(bundle.getString("value")) : bundle.getString("value"));

            boolean isFeatureFlag = bundle.getBoolean("isFeatureFlag", false);
            String offlineServiceURL = bundle.getString("offlineServiceURL");

            if (isFeatureFlag && offlineServiceURL != null && !offlineServiceURL.equals("")) {
                if (bundle.getString("selQueryParamsList") != null && bundle.getString("selQueryParamsList").length() > 0) {
                    // The JSON is parsed as a map of strings and merged last, so its keys override
                    // pageIndex, pageSize and search_text.
                    queryParams.putAll(new Gson().<Map<String, String>>fromJson(bundle.getString("selQueryParamsList"), new TypeToken<Map<String, String>>() {}.getType()));
                }

                mizeResponse = searchManager.getOfflinePdiList(offlineServiceURL, encoded, queryParams);

            } else {
                // A missing isSearchEntityResults key reads as false and selects the two-argument
                // getPdiList call.
                if (bundle.getBoolean("isSearchEntityResults")) {
                    mizeResponse = searchManager.getPdiList(encoded, queryParams, true);
                } else {
                    mizeResponse = searchManager.getPdiList(encoded, queryParams);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
