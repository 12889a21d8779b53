/*
 * Loads the application properties through an AsyncTaskManager that this object listens to, and
 * forwards the parsed reply to its own listener. getAppProperties starts the request. Of the three
 * callbacks, only OnTaskCompleted does anything.
 */
package com.selvimex.appproperties;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Loads the application properties from /app/properties and hands them to the listener.
 */
public class AppPropertiesTask implements AsyncTaskListener {

    private final AppPropertiesTaskListener listener;

    public AppPropertiesTask(AppPropertiesTaskListener listener) {
        this.listener = listener;
    }

    public void getAppProperties(Activity activity, Bundle bundle) {
        // Each call creates and executes a new task with this object as its listener.
        new AsyncTaskManager(activity, bundle, this) {
            @Override
            protected MizeResponse doInBackground(Void... params) {
                MZNetworkResponse response = ServiceManager.getInstance()
                        .getNetworkResponse("/app/properties", "GET", null, null);
                // A null network response ends the task with a null result, which OnTaskCompleted
                // passes on unchanged.
                if (response == null) {
                    return null;
                }
                return new JSONParser<AppProperties>().covertJsonToDomain(response.getData());
            }
        }.execute();
    }

    @Override
    public void OnTaskStarted() {
    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        // The result reaches the properties listener as given, null included; nothing here stores
        // it in AppPropertiesHolder.
        listener.onRetrieveAppProperties(result);
    }

    @Override
    public void OnTaskInProgress(int progress) {
    }
}
