/*
 * Hands the string stored under STATE_VALUES to AuthenicateManagerImpl.getStates and returns its
 * MizeResponse as the task result.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;

/**
 * @class purpose: Get the list of States for different country selected
 */
public class RegistrationStateAsyncTaskPost extends AsyncTaskManager {

    /**
     * Overwritten from the Bundle in doInBackground; a missing key leaves it null.
     */
    protected String mParam = "";

    public RegistrationStateAsyncTaskPost(AppCompatActivity currentActivity, Bundle objBundle,
                                          AsyncTaskListener objAsynctaskListener) {
        super(currentActivity, objBundle, objAsynctaskListener);
    }

    /**
     * Delegates to the superclass without extra setup.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // A failed read is only logged, and getStates is still called with mParam as it stands,
        // which starts as the empty string.
        try {
            mParam = bundle.getString("STATE_VALUES");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AuthenicateManagerImpl mzAuthenticateManager = new AuthenicateManagerImpl();
        return mzAuthenticateManager.getStates(mParam);
    }

    @Override
    public void onPostExecute(MizeResponse domain) {
        super.onPostExecute(domain);
    }

}
