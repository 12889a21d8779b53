/*
 * Fetches one record's details on a background thread and hands the raw response to a listener.
 * The constructor picks the service path from the InspectionSpecs singleton, and onPreExecute
 * shows a progress dialog that cannot be cancelled. doInBackground then calls
 * MZPDIManager.getPdiItemDetails with the id, and onPostExecute(String) dismisses the dialog and
 * passes mizeDomain to the listener. mizeDomain, mSuccess and mReturnString are written on the
 * worker thread and read afterwards by the completion callback or by whoever holds the task.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

public class PdiDetailsAsyncTaskPost extends AsyncTask<Void, Void, String> implements PdiConstants {

    private MizeResponse mizeDomain;
    private String loggerTag = this.getClass().getName();
    private Gson gson = new Gson();
    public String mReturnString;
    private Context sListener;
    private String mParam;
    public ProgressDialog progress;
    public boolean mSuccess = false;
    /**
     * Set only by the first constructor; with the second one it stays null and completion reaches
     * nobody.
     */
    private AsyncTaskListener mAsyncListner;

    /**
     * Stays null when selectedSrc is null or matches neither source, and is then passed to the
     * manager as null.
     */
    private String serviceUrl;

    public PdiDetailsAsyncTaskPost(Context listener, String param, AsyncTaskListener pAsyncListener) {
        sListener = listener;
        mAsyncListner = pAsyncListener;
        mParam = param;

        // Matched case-insensitively when the task is built, e.g. "sb_inspection" gives
        // "/inspectionForm"; later changes to selectedSrc do not affect this task.
        if(InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            serviceUrl = "/pdi";
        } else if(InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
            serviceUrl = "/inspectionForm";
        }
    }

    /**
     * The third argument is not stored and no listener is set.
     */
    public PdiDetailsAsyncTaskPost(Context listener, String param,String inspectionLineUriPdi) {
        sListener = listener;
        mParam = param;
        if(InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
            serviceUrl = "/pdi";
        } else if(InspectionSpecs.getInstance().selectedSrc != null && InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
            serviceUrl = "/inspectionForm";
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Its return value reaches onPostExecute(String), which ignores it and reports mizeDomain
        // instead.
        return doGetPdiDetails();
    }

    /**
     * An overload, not an AsyncTask override: it runs the fetch on whatever thread calls it and is
     * not invoked by execute().
     */
    protected Void doInBackground() {
        this.doGetPdiDetails();
        return null;
    }


    /**
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and not cancelable; the custom layout then replaces the
        // default content, and txtLoading is looked up inside it.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView txtLoading  = (TextView) progress.findViewById(R.id.txtLoading);
        // Falls back to the layout's own text when no localized value exists.
        if (LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)) != null){
            txtLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Label_LoadingPlsWait)));
        }
        progress.show();

    }

    @Override
    protected void onPostExecute(String dataObject) {
        super.onPostExecute(dataObject);
        Log.d(loggerTag,"onPostExecute method");

        // Dismiss can throw IllegalArgumentException once the dialog's window is gone; it is
        // swallowed so the listener is still notified.
        try {


            progress.dismiss();
        } catch (IllegalArgumentException ex) {

        }

        if(mAsyncListner != null){
            mAsyncListner.OnTaskCompleted(mizeDomain);
        }

    }

    /**
     * Not called by the framework; a caller running the task without execute() can use it to close
     * the dialog and notify the listener.
     */
    public void onPostExecute() {
        Log.d(loggerTag,"onPostExecute method");

        try {
            progress.dismiss();
        } catch (IllegalArgumentException ex) {

        }

        if(mAsyncListner != null){
            mAsyncListner.OnTaskCompleted(mizeDomain);
        }

    }

    private String doGetPdiDetails() {
        try {
            Log.d(loggerTag,"doGetPdiDetails method");
            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();


            Map<String, String> parameters = new HashMap<String, String>();



            parameters.put("id", mParam);


            mizeDomain = pdiManager.getPdiItemDetails(parameters, serviceUrl);
            // Success keeps the whole response as JSON in mReturnString and returns null;
            // otherwise only the meta section is returned as JSON, e.g. status "FAILED" yields
            // that meta JSON and leaves mReturnString null.
            if (checkForSuccess()) {
                mSuccess = true;
                if(mizeDomain != null) {
                    mReturnString = gson.toJson(mizeDomain);
                }
                else
                {
                    Log.i(loggerTag,"doGetPdiDetails():: value is null");
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    return gson.toJson(mizeDomain.getMeta());
                }
            }
        } catch (Exception e) {
            // Any failure, including in the factory or manager, is only logged; the method then
            // returns null and mSuccess keeps its previous value.
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }
        return null;
    }
    /**
     * True only for the exact status "SUCCESS"; "success" gives false, and a null response, meta
     * or status throws inside the try and also gives false.
     */
    public boolean checkForSuccess() {
        try {

            String status = mizeDomain.getMeta().getStatus();
            Boolean result = status.equals("SUCCESS");

            if (result) {

                return true;
            } else {

                return false;
            }

        } catch (Exception ex) {
            ex.getMessage();


            return false;
        }

    }
}
