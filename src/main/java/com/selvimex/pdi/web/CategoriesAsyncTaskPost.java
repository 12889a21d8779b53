/*
 * Copies the bundle into a query map, asks the manager for categories and, on success, keeps their
 * items as JSON. onPostExecute closes the loading dialog and sets sCompletedIntent with the
 * success flag, the JSON and whether any response came back at all.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

/**
 * Loads the machine categories (the bundle's entries, such as pageIndex, are the query) and reports them through
 * get_categories_return_intent; get_categories_networkcall_success_value tells whether the call
 * itself went through.
 */
public class CategoriesAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();
    private final Bundle mBundle;
    private boolean networkCallSucceeded;

    public CategoriesAsyncTaskPost(Context listener, Bundle bundle) {
        super();
        sListener = listener;
        mBundle = bundle;
    }

    @Override
    protected Void doInBackground() {
        try {
            Map<String, String> query = new HashMap<>();
            // Each bundle entry becomes one query parameter; for example, pageIndex "1" gives
            // pageIndex=1. An entry whose value is not a String is read by getString as null.
            for (String key : mBundle.keySet()) {
                query.put(key, mBundle.getString(key));
            }
            mizeDomain = PdiFactory.getMZPDIManager().getCategories(query);
            // This is separate from mSuccess. It is true whenever a response object arrived, even
            // one that checkForSuccess rejects, and false if the call throws.
            networkCallSucceeded = mizeDomain != null;
            if (checkForSuccess()) {
                mReturnString = gson.toJson(mizeDomain.getItems());
            } else {
                mSuccess = false;
            }
        } catch (Exception e) {
            mSuccess = false;
            Log.e(loggerTag, "" + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Shows a non-cancellable dialog, then swaps in the progress layout and its localized
        // loading text when found.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
        String loading = LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait));
        if (loading != null) {
            txtLoading.setText(loading);
        }
        progress.show();
    }

    @Override
    public void onPostExecute() {
        try {
            // An IllegalArgumentException from a dialog whose window is already detached is
            // ignored, so the intent is still built.
            progress.dismiss();
        } catch (IllegalArgumentException e) {
        }
        sCompletedIntent = new Intent("com.selvimex.pdi.get_categories_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_categories_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_categories_return_object", mReturnString);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_categories_networkcall_success_value", networkCallSucceeded);
    }
}
