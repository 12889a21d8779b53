/*
 * Background task that lists the child business entities of one entity. doInBackground requires
 * code and typeCode in the bundle and sends them as query parameters in a GET to
 * /retrieve/childBusinessEntity via the ServiceManager singleton. It then converts the reply data
 * with JSONParser into the result. The lifecycle methods only defer to AsyncTaskManager.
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

public class ChildBEAsyncTaskManager extends AsyncTaskManager {

    public ChildBEAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... mizeResponse) {
        MZNetworkResponse mzNetworkResponse = null;
        // A missing bundle or a missing key means no request and a null result.
        if (bundle != null && bundle.getString("code") != null
                && bundle.getString("typeCode") != null) {
            try {

                // For code "X" and typeCode "T" the request carries code=X and typeCode=T.
                Map<String, String> queryParams = new HashMap<String, String>();
                queryParams.put("code", bundle.getString("code"));
                queryParams.put("typeCode", bundle.getString("typeCode"));

                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/retrieve/childBusinessEntity",
                        "GET", queryParams, null);
                // Failures, including a null network response, are printed and the method falls
                // through to return null, so listeners must expect a null result.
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
