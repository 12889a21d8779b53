/*
 * Runs in the background through AsyncTaskManager. It posts the pick-list JSON from the bundle to
 * the prices endpoint and parses the reply into a MizeResponse. Any failure gives null.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Prices a guest's saved pick list: posts it (bundle key "JSON_POST_DATA") and returns the priced
 * pick list, or null on failure.
 */
public class CartRetrievePricesAsyncTaskPost extends AsyncTaskManager {
    /**
     * A relative path, sent through ServiceManager as a POST.
     */
    private static final String PRICES_URL = "/cart/retrievePrices";

    public CartRetrievePricesAsyncTaskPost(Activity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String pickList = bundle.getString("JSON_POST_DATA");
        // With nothing to post, no request is made.
        if (pickList == null) {
            return null;
        }
        try {
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(PRICES_URL, "POST", null, pickList);
            return new JSONParser<Object>().covertJsonToDomain(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
