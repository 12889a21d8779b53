/*
 * Saves a service order on a background thread by posting a JSON string as the request body and
 * parsing the reply into a MizeResponse. The activity, bundle and listener are passed to the
 * AsyncTaskManager base class.
 */
package com.selvimex.service.serviceorder.asynctask;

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

import org.apache.http.entity.StringEntity;

public class ServiceOrderSaveAsyncTaskPost extends AsyncTaskManager {
    private Context sListener;
    private String domainJsonStr;

    public ServiceOrderSaveAsyncTaskPost(AppCompatActivity activity, String domainJsonStr, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
        this.sListener = activity;
        this.domainJsonStr = domainJsonStr;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }


    private MizeResponse getProductDetails() {
        MZNetworkResponse networkResponse = null;
        MizeResponse mizeResponse = null;
        try {
            // The JSON is wrapped in a UTF-8 StringEntity and sent with no query map. Any
            // exception, including a null network response, makes the method return null instead
            // of propagating.
            networkResponse = ServiceManager.getInstance().getNetworkResponse("/serviceorder/save", "POST", null, null, new StringEntity(domainJsonStr, "UTF-8"));
            mizeResponse = new JSONParser<>().covertJsonToDomain(networkResponse.getData());
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()));
            return null;
        }
        return mizeResponse;
    }


}
