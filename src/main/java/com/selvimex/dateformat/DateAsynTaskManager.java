/*
 * Runs a date-format lookup off the main thread. doInBackground reads the stored LOCALE_ID
 * preference and passes it under the key "locale.id" to the manager returned by PdiFactory. It
 * then returns the resulting MizeResponse, and onPostExecute hands it on to the AsyncTaskManager
 * superclass. Progress handling, including the optional hideProgress flag, is passed to the
 * superclass constructors.
 */
package com.selvimex.dateformat;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Asynchronous client for any Mize Activity.
 *
 */

public class DateAsynTaskManager extends AsyncTaskManager {

    Bundle bundle;
    AsyncTaskListener listener;
    Activity context;
    boolean hideProgress;

    public DateAsynTaskManager(Activity context, Bundle bundle,
                               AsyncTaskListener listener) {
        super(context, bundle, listener);
        // Kept here because doInBackground needs the Activity to read the LOCALE_ID preference.
        this.context = context;
    }

    public DateAsynTaskManager(Activity context, Bundle bundle,
                               AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
        this.context = context;
        this.hideProgress = hideProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * return {@link  MizeResponse}
     */
    @Override
    protected MizeResponse doInBackground(Void... uri) {
        MizeResponse mizeResponse = null;
        try {

            // Call the service to get the data.
            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();

            Map<String, String> map = new HashMap<String, String>();
            CommonUtilities instance = CommonUtilities.getInstance();
            map.put("locale.id", instance.getPreference(context, "LOCALE_ID"));
            // Any exception from the factory, the preference read or this call is caught and
            // discarded, so the task then yields a null response.
            mizeResponse = pdiManager.getDateFormat(map);
        } catch (Exception e) {
        }
        return mizeResponse;
    }

    @Override
    public void onPostExecute(MizeResponse result) {

        super.onPostExecute(result);
    }


}
