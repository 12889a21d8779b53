/*
 * Fetches a product by id: doInBackground sends GET /cp/product with PRODUCT_ID as the id
 * parameter and parses the reply into a MizeResponse. The constructor only passes its arguments to
 * AsyncTaskManager, which this class extends, and only doInBackground is overridden.
 */
package com.selvimex.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class GetProductFromIdAsyncTaskPost extends AsyncTaskManager
{

    public GetProductFromIdAsyncTaskPost(final AppCompatActivity mContext, final Bundle bundle,
            final AsyncTaskListener mAsyncTaskListener)
    {
        super(mContext, bundle, mAsyncTaskListener);

    }

    @Override
    protected MizeResponse doInBackground(final Void... params)
    {
        // A missing PRODUCT_ID key returns null without a request. Any failure in the request or
        // in parsing is printed and also gives null.
        if (bundle != null && bundle.containsKey("PRODUCT_ID"))
        {
            try
            {
                final Map<String, String> map = new HashMap<String, String>();
                map.put("id", bundle.getString("PRODUCT_ID"));
                final MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse("/cp/product",
                        "GET", map, null);
                return new JSONParser().covertJsonToDomain(networkResponse.getData());
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
}
