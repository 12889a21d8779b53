/*
 * Looks up product information with GET /productInfo and parses the reply into a MizeResponse. The
 * constructor only passes its arguments to AsyncTaskManager, and only doInBackground is
 * overridden. The bundle must hold model, plus either tenantCode or both
 * productCategory.categoryCode and brand.code; otherwise null is returned without a request.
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

public class GetProductInfoAsyncTaskPost extends AsyncTaskManager
{

    public GetProductInfoAsyncTaskPost(final AppCompatActivity mContext, final Bundle bundle,
            final AsyncTaskListener mAsyncTaskListener)
    {
        super(mContext, bundle, mAsyncTaskListener);

    }

    @Override
    protected MizeResponse doInBackground(final Void... params)
    {
        // && binds tighter than ||, so the test reads model AND (tenantCode OR (categoryCode AND
        // brand.code)). For example, a bundle with model and brand.code alone fails it.
        if (bundle != null && bundle.containsKey("model") && (bundle.containsKey("tenantCode")
                || bundle.containsKey("productCategory.categoryCode") && bundle.containsKey("brand.code")))
        {
            try
            {
                final Map<String, String> map = new HashMap<String, String>();
                // The bundle keys double as the query parameter names, for example
                // brand.code=X&productCategory.categoryCode=Y&model=Z, or model=Z&tenantCode=T.
                for (final String key : new String[] {"brand.code", "productCategory.categoryCode", "model", "tenantCode"})
                    if (bundle.containsKey(key))
                        map.put(key, bundle.getString(key));
                // Any failure in the request or in parsing is printed, and the method falls
                // through to return null.
                final MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse("/productInfo",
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
