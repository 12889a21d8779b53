/*
 * Posts an inspection form, given as a JSON string in mParam, through
 * MZPDIManager.postInspectionForm on a background thread. A successful response is kept as JSON in
 * mReturnString. onPostExecute() then puts the success flag and that string into a completion
 * intent with a fixed action.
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

import org.apache.http.entity.StringEntity;

public class PostInspectionAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = this.getClass().getName();

    public PostInspectionAsyncTaskPost(Context listener, String param) {
        // A static field reached through the class name, so the latest task's context is the one
        // all instances use.
        PostInspectionAsyncTaskPost.sListener = listener;
        mParam = param;
    }

    /**
     * @see MizeAsyncTask#doInBackground()
     */
    @Override
    protected Void doInBackground() {
        this.doPostInspectionForm();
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

        sCompletedIntent = new Intent("com.selvimex.pdi.inspection_form_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.inspection_form_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.inspection_form_return_object", mReturnString);
    }

    private void doPostInspectionForm() {
        try {
            Log.d(loggerTag,"doPostInspectionForm method");
            MZPDIManager txnManager = PdiFactory.getMZPDIManager();

            // The body is wrapped as a UTF-8 StringEntity; the encoding exception its constructor
            // declares is handled by the catch below like any other failure.
            mizeDomain = txnManager.postInspectionForm(new StringEntity(mParam,"UTF-8"));


            // On a non-success status mReturnString is not set, so the intent carries whatever the
            // field already held.
            if (checkForSuccess()) {
                mReturnString = gson.toJson(mizeDomain);

            }
        } catch (Exception e) {
            // Failures are only logged; the intent is still built afterwards.
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }

    }
}
