/*
 * Background task that posts a business-entity relation reference to the service and turns the
 * reply into a response object. doInBackground reads the JSON body from the bundle key
 * businessEntityRelationRef and sends it as a POST to /businessEntity/reference through the
 * ServiceManager singleton. It then parses the returned data with JSONParser. onPreExecute and
 * onPostExecute only defer to AsyncTaskManager, which holds the bundle and listener.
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

public class BEReferenceAsyncTaskManager extends AsyncTaskManager {

    public BEReferenceAsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse mzNetworkResponse = null;
        // Without a bundle no request is made and null is returned.
        if (bundle != null) {
            String body = bundle.getString("businessEntityRelationRef");
            try {

                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/businessEntity/reference",
                        "POST", null, body);
                // A null network response fails here with a NullPointerException, which the
                // generic catch turns into a null result.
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
