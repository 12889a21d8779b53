/*
 * Loads the country list on a background thread by handing the bundle's "COUNTRY_VALUES" string to
 * AuthenicateManagerImpl.getCountries. The task returns that call's MizeResponse unchanged. The
 * pre- and post-execute overrides only defer to AsyncTaskManager.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;

public class SupportCountryAsyncTaskPost extends AsyncTaskManager {

    //Variable definition.
    protected String mParam = "";

    public SupportCountryAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {
            mParam = bundle.getString("COUNTRY_VALUES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AuthenicateManagerImpl mgrInstance = new AuthenicateManagerImpl();
        return mgrInstance.getCountries(mParam);
    }

    @Override
    public void onPostExecute(MizeResponse response) {
        super.onPostExecute(response);
    }

}
