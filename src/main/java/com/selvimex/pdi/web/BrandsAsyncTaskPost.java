/*
 * Runs the brands call in doInBackground and turns the returned items into JSON. onPostExecute
 * reports the outcome as three extras on sCompletedIntent. A loading dialog is shown in
 * onPreExecute and dismissed in onPostExecute.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

/**
 * Loads the brands for a new inspection and reports them through get_brands_return_intent; the new
 * inspection form reads whether the call went through under the categories' network-call key.
 */
public class BrandsAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();
    private boolean networkCallSucceeded;

    public BrandsAsyncTaskPost(Context listener) {
        super();
        sListener = listener;

    }

    @Override
    protected Void doInBackground() {
        try {
            mizeDomain = PdiFactory.getMZPDIManager().getBrands();
            // True whenever the manager returned any object, even one that checkForSuccess then
            // rejects; it stays false if the call throws.
            networkCallSucceeded = mizeDomain != null;
            if (checkForSuccess()) {
                mReturnString = gson.toJson(mizeDomain.getItems());
            } else {
                // When the response is rejected, mSuccess is false and no JSON is built here.
                mSuccess = false;
            }
        } catch (Exception e) {
            mSuccess = false;
            // Concatenation turns a null message into the text "null", so the log call always gets
            // a string.
            Log.e(loggerTag, "" + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(sListener, null, null, true, false);
        // The dialog's content is swapped for the app's progress layout, whose label shows the
        // localized loading text when one is found.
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
            // Dismissing a dialog whose window is already gone throws IllegalArgumentException. It
            // is ignored so that the result is still reported.
            progress.dismiss();
        } catch (IllegalArgumentException e) {
        }
        sCompletedIntent = new Intent("com.selvimex.pdi.get_brands_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_brands_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_brands_return_object", mReturnString);
        // Stored under the categories' key rather than a brands key, so readers of either result
        // check the same extra.
        sCompletedIntent.putExtra("com.selvimex.pdi.get_categories_networkcall_success_value", networkCallSucceeded);
    }
}
