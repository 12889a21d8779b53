/*
 * Connects the locale task to a LocaleListener. getLocaleList stores the activity and starts the
 * task with this object as its listener, and start and completion events are forwarded. On
 * completion the fetched items are written to the "LOCALE_LIST" preference when nothing is cached
 * yet, so later runs read the cache instead of the network. OnTaskCompleted reads the stored
 * activity, so getLocaleList must run first.
 */
package com.selvimex.Locale;

import android.app.Activity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;

public class RetreiveLocales implements AsyncTaskListener {

    Activity activity;
    LocaleListener localeListener;
    public RetreiveLocales(LocaleListener localeListener){
        this.localeListener = localeListener;
    }

    public void getLocaleList(Activity activity){
        this.activity = activity;
        LocaleAsynctaskManager localeAsyncTaskManager = new LocaleAsynctaskManager(activity,null,RetreiveLocales.this);
        localeAsyncTaskManager.execute();
    }

    @Override
    public void OnTaskStarted() {
        localeListener.onLocaleTaskStarted();
    }

    @Override
    public void OnTaskInProgress(int progress) {

    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {

        // Only an absent or empty cache is filled; an existing value is never overwritten, so a
        // list read from the cache is not written back.
        if(CommonUtilities.getInstance().getPreference(activity, "LOCALE_LIST") == null ||
                CommonUtilities.getInstance().getPreference(activity, "LOCALE_LIST").isEmpty()){
            if(mizeResponse != null && mizeResponse.getItems() != null) {
                String json = new Gson().toJson(mizeResponse.getItems());
                CommonUtilities.getInstance().savePreference(activity, "LOCALE_LIST", json);
            }
        }

        // Called even when the response is null.
        localeListener.OnLocaleTaskCompleted(mizeResponse);
    }
}
