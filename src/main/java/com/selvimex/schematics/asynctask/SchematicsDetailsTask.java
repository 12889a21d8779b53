/*
 * Makes a GET request to the service path in "ACCESS_URL" on a background thread and parses the
 * reply into a MizeResponse. The AsyncTaskManager callbacks are forwarded one for one to the
 * SchematicsDetailsTaskListener given at construction. A missing reply reaches the listener as a
 * null response.
 */
package com.selvimex.schematics.asynctask;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;

/**
 * Fetches a schematic's details from the service path given as "ACCESS_URL".
 */
public class SchematicsDetailsTask {
    private final SchematicsDetailsTaskListener listener;

    public SchematicsDetailsTask(SchematicsDetailsTaskListener listener) {
        this.listener = listener;
    }

    public void getSchematicsDetails(Activity activity, Bundle params) {
        // The listener's started, progress and completed methods are called in the order the
        // AsyncTaskManager reports them.
        new AsyncTaskManager(activity, params, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                listener.onSchematicsDetailsTaskStarted();
            }

            @Override
            public void OnTaskCompleted(MizeResponse response) {
                listener.onSchematicsDetailsTaskCompleted(response);
            }

            @Override
            public void OnTaskInProgress(int progressPercentage) {
                listener.onSchematicsDetailsTaskProgress(progressPercentage);
            }
        }) {
            @Override
            protected MizeResponse doInBackground(Void... voids) {
                MZNetworkRequest request = new MZNetworkRequest();
                // The URL is read from the manager's bundle when the background work runs, not
                // when the task is created.
                request.setServiceURL(bundle.getString("ACCESS_URL"));
                request.setRequestType("GET");
                MZNetworkResponse response = NetworkFactory.getNetworkManager().processRequest(request);
                // No response or no body yields null, which the completed callback passes straight
                // to the listener.
                if (response == null || response.getData() == null) {
                    return null;
                }
                return new JSONParser<MizeResponse>().covertJsonToDomain(response.getData());
            }
        }.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }
}
