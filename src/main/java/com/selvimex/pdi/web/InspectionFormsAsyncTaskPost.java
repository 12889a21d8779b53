/*
 * Fetches the inspection forms for the parameter given to the constructor and keeps the items as a
 * JSON array. A localized loading dialog is shown first. On completion, a stored intent in the
 * shared sCompletedIntent field carries the success flag, a count value and the JSON. Errors from
 * the service call are only logged.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

public class InspectionFormsAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();

    private long mCount = 0;

    /**
     * The static sListener is replaced, so the newest task's context is the one every task of this
     * family uses.
     */
    public InspectionFormsAsyncTaskPost(Context listener, String param) {
        InspectionFormsAsyncTaskPost.sListener = listener;
        mParam = param;
    }

    @Override
    protected Void doInBackground() {

        doGetInspectionForms();

        return null;
    }

    @Override
    protected void onPreExecute() {

        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
        // The layout's default loading text is replaced only when the localization helper returns
        // a non-null value.
        if(com.selvimex.common.LocalizationHelper.getMessageDisplayValue(
                sListener.getResources().getString(R.string.Label_LoadingPlsWait))!=null){
            txtLoading.setText(com.selvimex.common.LocalizationHelper.getMessageDisplayValue(
                    sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
        }
        progress.show();
    }

    @Override
    public void onPostExecute() {

        Log.d(loggerTag, "onPostExecute method");

        try {
            // A dialog whose window is gone throws IllegalArgumentException on dismiss. It is
            // ignored so the intent is still built.
            progress.dismiss();
        } catch (IllegalArgumentException e) {
        }

        sCompletedIntent = new Intent("com.selvimex.pdi.get_inspection_forms_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_forms_success_value", mSuccess);
        // The count is sent under a product-serial extra key, not an inspection-forms one.
        sCompletedIntent.putExtra("com.selvimex.pdi.get_product_serial_count_value", mCount);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_inspection_forms_return_object", mReturnString);
    }

    private void doGetInspectionForms() {

        try {
            Log.d(loggerTag, "doGetInspectionForms method");

            MZPDIManager service = PdiFactory.getMZPDIManager();

            // mParam is passed as given to the PDI manager's getInspectionForms.
            mizeDomain = service.getInspectionForms(mParam);

            // Only the items list is serialized, so the meta of the response is not part of
            // mReturnString.
            if (checkForSuccess()) {

                mReturnString = gson.toJson(mizeDomain.getItems());

            } else {
                // An exception skips this step, so mSuccess keeps whatever value it had.
                mSuccess = false;
            }

        } catch (Exception e) {
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }
    }
}
