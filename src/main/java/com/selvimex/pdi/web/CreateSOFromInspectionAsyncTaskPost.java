/*
 * Runs one service-order creation for an inspection. onPreExecute shows a non-cancelable,
 * indeterminate progress dialog and tells the listener the task began. doInBackground passes the
 * INSPECTION_FORM_OBJ and SERVICE_URL strings from the bundle to the PDI manager's
 * createSOFromInspection and keeps the response in mizeDomain. onPostExecute closes the dialog and
 * hands mizeDomain to the listener.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

/**
 * Creates a service order from the inspection passed (encoded) as INSPECTION_FORM_OBJ and hands the
 * service's response, the updated inspection, to the listener.
 */
public class CreateSOFromInspectionAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();
    private final Bundle args;
    private final AsyncTaskListener listener;

    public CreateSOFromInspectionAsyncTaskPost(Context context, Bundle args, AsyncTaskListener listener) {
        super();
        sListener = context;
        this.args = args;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(sListener, null, null, true, false);
        listener.OnTaskStarted();
    }

    @Override
    protected Void doInBackground() {
        try {
            // On an exception mizeDomain keeps whatever value it held before this call.
            mizeDomain = PdiFactory.getMZPDIManager().createSOFromInspection(args.getString("INSPECTION_FORM_OBJ"), args.getString("SERVICE_URL"));
        } catch (Exception e) {
            // Concatenation turns a null message into the text null, so Log.e always receives a
            // string.
            Log.e(loggerTag, "" + e.getMessage());
        }
        return null;
    }

    @Override
    public void onPostExecute() {
        try {
            progress.dismiss();
        } catch (IllegalArgumentException e) {
        }
        // Because the dismiss error is swallowed, the listener is still called.
        listener.OnTaskCompleted(mizeDomain);
    }
}
