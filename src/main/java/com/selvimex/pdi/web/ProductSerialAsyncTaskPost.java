/*
 * Searches with the query in mParam through MZSearchManager.getPdiList, always asking for the
 * first page of ten entries. On success it stores the total record count and the items as JSON.
 * onPostExecute() then puts the success flag, count and items into a completion intent with a
 * fixed action.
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

public class ProductSerialAsyncTaskPost  extends MizeAsyncTask implements PdiConstants{

    private String loggerTag = this.getClass().getName();
    private long mCount = 0;

    public ProductSerialAsyncTaskPost(Context listener, String param) {
        // A static field reached through the class name, so each new task replaces the shared
        // context.
        ProductSerialAsyncTaskPost.sListener = listener;
        mParam = param;
    }

    /**
     * @see MizeAsyncTask#doInBackground()
     */
    @Override
    protected Void doInBackground() {
        this.doGetProductSerial();
        return null;
    }


    /**
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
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

        try {

            progress.dismiss();

        } catch (IllegalArgumentException ex) {

        }

        sCompletedIntent = new Intent("com.selvimex.pdi.get_product_serial_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_product_serial_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_product_serial_count_value", mCount);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_product_serial_return_object", mReturnString);
    }

    private void doGetProductSerial() {
        try {
            Log.d(loggerTag,"doGetProductSerial method");
            MZSearchManager pdiManager = SearchFactory.getMZSearchManager();

            Map<String, String> qry_parameters = new HashMap<String, String>();




            // Page and size are fixed, so only the first page of ten is requested even when the
            // total is larger.
            qry_parameters.put("pageIndex", "0");
            qry_parameters.put("pageSize", "10");


            mizeDomain = pdiManager.getPdiList(mParam, qry_parameters);

            if (checkForSuccess()) {
                // save number of records and items for access from activity

                if (mizeDomain.getMeta().getTotalRecords() != null) {
                    mCount = mizeDomain.getMeta().getTotalRecords();
                }
                // Null items are serialized by Gson as the text "null".
                mReturnString = gson.toJson(mizeDomain.getItems());



            }
        } catch (Exception e) {
            // Only logged; the count and result stay at their prior values.
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }

    }
}
