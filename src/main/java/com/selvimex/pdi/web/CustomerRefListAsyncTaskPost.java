/*
 * Searches customer references. onPreExecute shows the same localized loading dialog as the
 * customer details task. doInBackground sends the request string in mParam with a fixed page to
 * the search manager's getPdiList and keeps the Gson JSON of the items when checkForSuccess
 * passes. onPostExecute closes the dialog and fills sCompletedIntent with the success flag and
 * that JSON.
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
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

/**
 * Searches the customer references for the request in mParam and reports them through
 * get_customer_ref_return_intent.
 */
public class CustomerRefListAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();

    public CustomerRefListAsyncTaskPost(Context listener, String param) {
        super();
        sListener = listener;
        mParam = param;
    }

    @Override
    protected Void doInBackground() {
        try {
            // Paging is fixed at index 0 with size 10, so only that one page is requested and
            // later results are never fetched by this task.
            Map<String, String> page = new HashMap<>();
            page.put("pageIndex", "0");
            page.put("pageSize", "10");
            mizeDomain = SearchFactory.getMZSearchManager().getPdiList(mParam, page);
            if (checkForSuccess()) {
                mReturnString = gson.toJson(mizeDomain.getItems());
            } else {
                // A failed check or an exception clears mSuccess; mReturnString then keeps its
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
        // The action and extras use the customer_ref names, which differ from the customer details
        // task's names, so the two results arrive under separate keys.
        sCompletedIntent = new Intent("com.selvimex.pdi.get_customer_ref_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_customer_ref_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_customer_ref_return_object", mReturnString);
    }
}
