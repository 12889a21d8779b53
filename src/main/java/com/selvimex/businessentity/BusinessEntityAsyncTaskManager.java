/*
 * Background task that fetches one business entity by code and type code. doInBackground builds
 * query parameters from the bundle. It picks the basicInfo endpoint when the bundle's ISPARTS flag
 * is set and the plain /businessentity endpoint otherwise, issues a GET through the ServiceManager
 * singleton, and converts the returned data with JSONParser. The second constructor passes isParts
 * on to AsyncTaskManager, and the lifecycle methods only defer to it.
 */
package com.selvimex.businessentity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class BusinessEntityAsyncTaskManager extends AsyncTaskManager {

    public BusinessEntityAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }

    public BusinessEntityAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener asyncTaskListener, boolean isParts) {
        super(context, bundle, asyncTaskListener, isParts);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... mizeResponse) {
        MZNetworkResponse mzNetworkResponse = null;
        // Both keys are required; if either is missing, or there is no bundle, the task returns
        // null without a network call.
        if (bundle != null && bundle.getString("code") != null
                && bundle.getString("typeCode") != null) {
            try {
                // Example: code "X" and typeCode "T" give the query map {code=X, typeCode=T}.
                Map<String, String> queryParams = new HashMap<String, String>();
                queryParams.put("code", bundle.getString("code"));
                queryParams.put("typeCode", bundle.getString("typeCode"));

                // getBoolean yields false when the key is absent, so the full /businessentity
                // endpoint is the default.
                if (bundle.getBoolean("ISPARTS")) {
                    mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/businessentity/basicInfo",
                            "GET", queryParams, null);
                } else {
                    mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/businessentity",
                            "GET", queryParams, null);

                }
                // Any parse or network failure, including a null network response, is printed and
                // ends in a null result.
                return new JSONParser<Object>().covertJsonToDomain(mzNetworkResponse.getData());
            } catch (JsonSyntaxException jsonSExp) {
                jsonSExp.printStackTrace();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);

    }
}
