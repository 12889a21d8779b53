/*
 * Posts a technician activity JSON string to the technicianActivity save endpoint on a background
 * thread and returns the parsed MizeResponse. The activity, bundle and listener are passed to the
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

public class TechnicianActivitySaveAsync extends AsyncTaskManager {
    private Context sListener;
    private String reqJson;

    public TechnicianActivitySaveAsync(AppCompatActivity activity, String reqJson, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
        this.sListener = activity;
        this.reqJson = reqJson;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getUpdatedTechList();
    }


    private MizeResponse getUpdatedTechList() {
        MZNetworkResponse networkResponse = null;
        MizeResponse mizeResponse = null;

        try {
            // Unlike the service order save, the body goes in as a plain string argument rather
            // than an entity. Null is returned on any exception, so no error escapes
            // doInBackground.
            networkResponse = ServiceManager.getInstance().getNetworkResponse("/technicianActivity/save", "POST", null, reqJson);
            mizeResponse = new JSONParser<>().covertJsonToDomain(networkResponse.getData());

        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()));
            return null;
        }
        return mizeResponse;
    }


}
