/*
 * Fetches the state list through AsyncTaskManager and passes the result to the listener given at
 * construction. getListOfStates starts the task, which reads the country request from the bundle;
 * OnTaskCompleted then hands the response on unchanged. The start and progress callbacks do
 * nothing.
 */
package com.selvimex.statelistservice;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;

/**
 * Loads the states of the country given as the JSON request under "json" in the bundle.
 */
public class RetrieveStates implements AsyncTaskListener {

    private final RetreiveStateListener stateListener;

    public RetrieveStates(RetreiveStateListener listener) {
        stateListener = listener;
    }

    public void getListOfStates(Activity activity, Bundle bundle) {
        new AsyncTaskManager(activity, bundle, this) {
            @Override
            protected MizeResponse doInBackground(Void... params) {
                // The request string is read from the same bundle that was handed to
                // AsyncTaskManager, at the time the task runs.
                return new AuthenicateManagerImpl().getStates(bundle.getString("json"));
            }
        }.execute();
    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        stateListener.onRetreiveListOfStates(mizeResponse);
    }

    @Override
    public void OnTaskStarted() {
    }

    @Override
    public void OnTaskInProgress(int progress) {
    }
}
