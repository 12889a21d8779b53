/*
 * Saves a service quote by posting the given JSON string to /servicequote/save as a background
 * task and parsing the reply into a MizeResponse. It follows the same flow as the create-order
 * task: doInBackground calls getProductDetails, which passes a null query map so the request
 * carries only the body.
 */
package com.selvimex.service.servicequote.asynctask;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class ServiceQuoteSaveAsyncTaskPost extends AsyncTaskManager {
    private Context context;
    private String domainJsonStr;

    public ServiceQuoteSaveAsyncTaskPost(AppCompatActivity activity, String domainJsonStr, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(activity, bundle, asyncTaskListener);
        this.context = activity;
        this.domainJsonStr = domainJsonStr;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }

    private MizeResponse getProductDetails() {
        try {
            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/servicequote/save", "POST", null, this.domainJsonStr);
            return new JSONParser<>().covertJsonToDomain(mzNetworkResponse.getData());
        } catch (Exception e) {
            // Errors are logged and turn into a null result, including a null response from
            // ServiceManager that makes getData() throw.
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }

}
