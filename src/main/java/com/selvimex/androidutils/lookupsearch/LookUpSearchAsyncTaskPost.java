package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Posts a search request (bundle key "postString") to the generic search service, or, for a user
 * who is not logged in ("with_out_login"), to the public URL in "with_out_login_service_url".
 * Failures give the listener null.
 */
public class LookUpSearchAsyncTaskPost extends AsyncTaskManager {
    private static final String SEARCH_URL = "/generic/searchResults";

    public LookUpSearchAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String postString = bundle.getString("postString");
        if (postString == null) {
            return null;
        }
        String url = SEARCH_URL;
        if (bundle.getBoolean("with_out_login") && bundle.getString("with_out_login_service_url") != null
                && !bundle.getString("with_out_login_service_url").isEmpty()) {
            url = bundle.getString("with_out_login_service_url");
        }
        try {
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, postString);
            return new JSONParser<Object>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
