/*
 * Fetches one customer's details. onPreExecute shows a progress dialog with the localized loading
 * text. doInBackground calls getCustomerDetails with the request string in mParam and, when
 * checkForSuccess passes, stores the Gson JSON of the response items in mReturnString.
 * onPostExecute closes the dialog and builds sCompletedIntent with the success flag and that JSON
 * as extras.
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
 * Loads one customer's details for the request in mParam and reports them through
 * get_customer_details_return_intent.
 */
public class CustomerDetailAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();

    public CustomerDetailAsyncTaskPost(Context listener, String param) {
        super();
        sListener = listener;
        mParam = param;
    }

    @Override
    protected Void doInBackground() {
        try {
            mizeDomain = PdiFactory.getMZPDIManager().getCustomerDetails(mParam);
            if (checkForSuccess()) {
                mReturnString = gson.toJson(mizeDomain.getItems());
            } else {
                // A failed check or an exception clears mSuccess, and mReturnString then keeps its
                // earlier value.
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
        progress = ProgressDialog.show(sListener, null, null, true, false);
        // The custom layout replaces the dialog's default content. The localized label overwrites
        // txtLoading only when the lookup returns non-null; otherwise the layout's own text shows.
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
            progress.dismiss();
        } catch (IllegalArgumentException e) {
        }
        sCompletedIntent = new Intent("com.selvimex.pdi.get_customer_details_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_customer_details_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_customer_details_return_object", mReturnString);
    }
}
