/*
 * Fetches one service quote as a background task by sending a GET to /servicequote/retrieve with
 * the stored text as its id query parameter, then parses the reply into a MizeResponse. The two
 * constructors differ only in whether a hideProgress flag reaches the base task. Both keep the
 * search text, which getProductDetails reads when doInBackground runs.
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

import java.util.HashMap;
import java.util.Map;

public class ServiceQuoteDetailsAsyncPost extends AsyncTaskManager {
    private Context context;
    private String partsOrderId;

    public ServiceQuoteDetailsAsyncPost(AppCompatActivity activity, String searchTxt, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(activity, bundle, asyncTaskListener);
        this.context = activity;
        this.partsOrderId = searchTxt;
    }

    public ServiceQuoteDetailsAsyncPost(AppCompatActivity appCompatActivity, String searchTxt, Bundle bundle, AsyncTaskListener asyncTaskListener, boolean hideProgress) {
        super(appCompatActivity, bundle, asyncTaskListener, hideProgress);
        this.context = appCompatActivity;
        this.partsOrderId = searchTxt;
        this.hideProgress = hideProgress;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }

    private MizeResponse getProductDetails() {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", partsOrderId);
            // The empty content string has no effect, because for GET ServiceManager copies only
            // the query map into the request. For example, searchTxt "Q1" gives the single
            // parameter id=Q1.
            MZNetworkResponse mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/servicequote/retrieve", "GET", map, "");
            return new JSONParser<>().covertJsonToDomain(mzNetworkResponse.getData());
        } catch (Exception e) {
            // A null response from ServiceManager makes getData() throw, so every failure path
            // ends in a null return.
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }

}
