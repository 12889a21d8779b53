/*
 * Fetches the available locales on a background thread through
 * MZLocalizationManagerImpl.getLocales and returns its MizeResponse as is. The pre- and
 * post-execute overrides only defer to AsyncTaskManager.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.localizationapi.MZLocalizationManagerImpl;

public class SupportLocaleAsyncTaskPost extends AsyncTaskManager {


    public SupportLocaleAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // A new manager is made on every run, so this task keeps no state between executions.
        MZLocalizationManagerImpl mgrInstance = new MZLocalizationManagerImpl();
        return mgrInstance.getLocales();
    }

    @Override
    public void onPostExecute(MizeResponse configRequestStatus) {
        super.onPostExecute(configRequestStatus);
    }
}
