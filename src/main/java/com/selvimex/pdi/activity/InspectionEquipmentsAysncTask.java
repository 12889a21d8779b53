/*
 * Shows an indeterminate dialog, asks the PDI manager for the equipment on the background thread,
 * then dismisses the dialog and hands the result to the listener. The listener's start and
 * completion calls bracket the request.
 */
package com.selvimex.pdi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvimex.AsyncTaskListener;
import com.selvimex.pdi.web.PdiConstants;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

/**
 * Looks up the equipment of an inspection (serial, model, owner) for the JSON passed as
 * INSPECTION_EQUIPMENT_DETAILS and hands the service's response to the listener.
 */
public class InspectionEquipmentsAysncTask extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();
    private final Bundle args;
    private final AsyncTaskListener listener;

    public InspectionEquipmentsAysncTask(Context context, Bundle args, AsyncTaskListener listener) {
        super();
        // The context goes into the inherited sListener, which the progress dialog is shown on.
        sListener = context;
        this.args = args;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and cannot be cancelled.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        listener.OnTaskStarted();
    }

    @Override
    protected Void doInBackground() {
        try {
            // On failure this class leaves mizeDomain unset, and the listener still gets that
            // value.
            mizeDomain = PdiFactory.getMZPDIManager().getInspectionEquipments(args.getString("INSPECTION_EQUIPMENT_DETAILS"));
        } catch (Exception e) {
            Log.e(loggerTag, "" + e.getMessage());
        }
        return null;
    }

    @Override
    public void onPostExecute() {
        try {
            // Dismiss can throw IllegalArgumentException when the window is already gone; it is
            // ignored so the listener is still called.
            progress.dismiss();
        } catch (IllegalArgumentException e) {
        }
        listener.OnTaskCompleted(mizeDomain);
    }
}
