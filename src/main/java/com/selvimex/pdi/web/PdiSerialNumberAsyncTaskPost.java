/*
 * Looks up a serial number for the value in mParam through MZPDIManager.getPdiSerialNumber and
 * leaves the outcome in public fields for the caller to read. onPreExecute shows the progress
 * dialog. The background call sets mSuccess and stores the full response as JSON on both success
 * and failure, and doInBackground's result is always null. onPostExecute(String) is not
 * overridden, so the dialog closes only when the holder calls the public onPostExecute().
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

public class PdiSerialNumberAsyncTaskPost extends AsyncTask<Void, Void, String> implements PdiConstants {

    private MizeResponse mizeDomain;
    private String loggerTag = this.getClass().getName();
    private Gson gson = new Gson();
    public String mReturnString;
    private Context sListener;
    private String mParam;
    public ProgressDialog progress;
    public boolean mSuccess = false;

    /**
     * The third argument is not stored; there is no listener.
     */
    public PdiSerialNumberAsyncTaskPost(Context listener, String param,String inspectionLineUriPdi) {
        sListener = listener;
        mParam = param;
    }

    @Override
    protected String doInBackground(Void... params) {
        return doGetPdiSerialNumber();
    }

    /**
     * An overload not used by execute(); it runs the lookup on the calling thread.
     */
    protected Void doInBackground() {
        this.doGetPdiSerialNumber();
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

    /**
     * Not an AsyncTask callback: it only dismisses the dialog, ignoring IllegalArgumentException
     * from a detached window, and notifies no one.
     */
    public void onPostExecute() {
        Log.d(loggerTag,"onPostExecute method");

        try {


            progress.dismiss();
        } catch (IllegalArgumentException ex) {

        }




    }

    private String doGetPdiSerialNumber() {
        try {
            Log.d(loggerTag,"doGetPdiSerialNumber method");
            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();



            mizeDomain = pdiManager.getPdiSerialNumber(mParam);
            // Unlike the details task, a non-success response is also kept whole in mReturnString,
            // so callers read its meta from there.
            if (checkForSuccess()) {
                mSuccess = true;
                if(mizeDomain != null) {
                    mReturnString = gson.toJson(mizeDomain);
                }
                else
                {
                    Log.i(loggerTag,"doGetPdiSerialNumber():: value is null");
                }
            } else {
                mSuccess = false;
                if (mizeDomain != null) {
                    mReturnString = gson.toJson(mizeDomain);
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged; mSuccess and mReturnString keep their earlier values.
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }
        return null;
    }
    /**
     * Only the exact status "SUCCESS" counts; a null response, meta or status raises inside the
     * try and yields false.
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
