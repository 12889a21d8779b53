/*
 * Posts a JSON string to the /servicequote/createserviceorder endpoint as a background task and
 * turns the reply into a MizeResponse. The constructor stores the body, and doInBackground hands
 * off to getProductDetails. That method calls ServiceManager's four-argument overload with a null
 * query map, so only the body is sent, then parses the response data with JSONParser.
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

public class CreateServiceOrderAsyncTaskPost extends AsyncTaskManager {
    private Context context;
    private String domainJsonStr;

    public CreateServiceOrderAsyncTaskPost(AppCompatActivity activity, String domainJsonStr, Bundle bundle, AsyncTaskListener asyncTaskListener) {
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
            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/servicequote/createserviceorder", "POST", null, this.domainJsonStr);
            return new JSONParser<>().covertJsonToDomain(mzNetworkResponse.getData());
        } catch (Exception e) {
            // Any failure yields null. ServiceManager returns null on its own errors, so getData()
            // then throws and ends up here. String.valueOf turns a null message into the text
            // "null" before it is logged.
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }

}
