/*
 * Loads one page of up to ten list entries through MZSearchManager.getPdiList on a background
 * thread, using the query string in mParam and the page number given at construction. On success
 * it records the total record count and the items as JSON. onPostExecute() then packs the success
 * flag, count and items into a completion intent with a fixed action. The shared fields such as
 * mizeDomain, gson, mSuccess and the dialog come from MizeAsyncTask.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.searchapi.MZSearchManager;
import com.selvimex.searchapi.SearchFactory;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class PdiListAsyncTaskPost  extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = this.getClass().getName();
    private int mPageIndex;
    private long mCount = 0;

    public PdiListAsyncTaskPost(Context listener, String param,int pPageIndex) {
        // sListener is assigned through the class name, so it is static and each new task replaces
        // the context that every instance uses.
        PdiListAsyncTaskPost.sListener = listener;
        mParam = param;
        mPageIndex = pPageIndex;
    }

    /**
     * @see MizeAsyncTask#doInBackground()
     */
    @Override
    protected Void doInBackground() {
        this.doGetPdiList();
        return null;
    }

    /**
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, with a localized loading label when one exists.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView txtLoading  = (TextView) progress.findViewById(R.id.txtLoading);
        if (LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)) != null){
            txtLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
        }
        progress.show();

    }

    @Override
    public void onPostExecute() {
        Log.d(loggerTag,"onPostExecute method");

        // A dismiss on a detached window throws IllegalArgumentException, which is ignored so the
        // intent is still built.
        try {

            progress.dismiss();

        } catch (IllegalArgumentException ex) {

        }
        sCompletedIntent = new Intent("com.selvimex.pdi.get_pdi_home_list_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_pdi_home_list_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_pdi_home_list_count_value", mCount);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_pdi_home_list_return_object", mReturnString);
    }

    private void doGetPdiList() {
        try {
            Log.d(loggerTag,"doGetPDIList method");
            MZSearchManager txnManager = SearchFactory.getMZSearchManager();



            Map<String, String> parameters = new HashMap<String, String>();



            // The page number is sent as text, e.g. 3 becomes "3"; the page size is fixed at ten.
            parameters.put("pageIndex", "" + mPageIndex);
            parameters.put("pageSize", "10");

            mizeDomain = txnManager.getPdiList(mParam, parameters);
            if (checkForSuccess()) {
                // save number of records and items for access from activity
                if (mizeDomain.getMeta() != null) {
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }
                // With no items, mReturnString is left as it was, and the intent carries that
                // value.
                if (mizeDomain.getItems() != null) {
                    mReturnString = gson.toJson(mizeDomain.getItems());
                }
            }

        } catch (Exception e) {
            // Errors are only logged; the intent is then built with whatever count and result were
            // reached.
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }
    }
}
