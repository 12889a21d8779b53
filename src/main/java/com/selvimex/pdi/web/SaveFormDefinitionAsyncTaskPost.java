/*
 * Sends a filled form to the server through MZPDIManager.postInspectionForm and reports the result
 * either to an AsyncTaskListener or through one of three completion intents. The constructor used
 * decides the mode: mParamInt picks the save or submit label, mType picks the intent action,
 * mSyncingFormNo is appended to the label, and a listener suppresses the intent. Before sending,
 * the payload is re-decoded and passed through CommonUtilities.getEncodedJson. The response ends
 * up in mizeDomain and, as JSON, in mReturnString.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.pdi.R;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.web.MizeAsyncTask;

import java.io.UnsupportedEncodingException;

public class SaveFormDefinitionAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    /**
     * Empty by default, so the label ends with a lone space after the saving or submitting text.
     */
    private String mSyncingFormNo = "";
    private String loggerTag = this.getClass().getName();
    /**
     * Set by two constructors; when present, onPostExecute() builds no intent and
     * onPostExecute(Void) hands over the response.
     */
    private AsyncTaskListener mListener;

    /**
     * pParam selects the label: 0 for saving, 1 for submitting, and any other value the plain
     * saving text.
     */
    public SaveFormDefinitionAsyncTaskPost(Context listener, String param,int pParam) {
        SaveFormDefinitionAsyncTaskPost.sListener = listener;
        mParam = param;
        mParamInt=pParam;
    }

    /**
     * pType selects which completion intent is built.
     */
    public SaveFormDefinitionAsyncTaskPost(Context listener, String param,String pType) {
        SaveFormDefinitionAsyncTaskPost.sListener = listener;
        mParam = param;
        mType=pType;
    }

    public SaveFormDefinitionAsyncTaskPost(Context listener, String param,String pSyncingFormNo, AsyncTaskListener child) {
        SaveFormDefinitionAsyncTaskPost.sListener = listener;
        mParam = param;
        mSyncingFormNo=pSyncingFormNo;
        mListener = child;
    }

    /**
     * Sets only the context; mParam is not assigned here.
     */
    public SaveFormDefinitionAsyncTaskPost(Context pContext) {
        SaveFormDefinitionAsyncTaskPost.sListener = pContext;
    }
    public SaveFormDefinitionAsyncTaskPost(Context listener, String param,AsyncTaskListener pListener) {
        SaveFormDefinitionAsyncTaskPost.sListener = listener;
        mParam = param;
        mListener = pListener;
    }


    /**
     * @see MizeAsyncTask#doInBackground()
     */
    @Override
    protected Void doInBackground() {
        this.doSaveFormDefinition();
        return null;
    }


    /**
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // A dialog already held in progress is reused, and no second one is opened.
        if(progress==null)
        {
            progress = ProgressDialog.show(sListener, null, null, true, false);
            progress.setContentView(R.layout.progress);
            TextView txtLoading  = (TextView) progress.findViewById(R.id.txtLoading);
            // 0 = save, 1 = submit
            if(mParamInt==0 && LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Saving)) != null)
            {
                    txtLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Saving))+" "+mSyncingFormNo);
            }
            else if(mParamInt==1 && LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Submitting)) != null)
            {
                txtLoading.setText(LocalizationHelper.getMessageDisplayValue(sListener.getResources().getString(R.string.Msg_Submitting))+" "+mSyncingFormNo);
            }
            else
            {
                // The fallback is the raw resource string without a localization lookup, e.g.
                // mParamInt 2 with form number "F7" shows that text followed by " F7".
                txtLoading.setText(sListener.getResources().getString(R.string.saving) + " " + mSyncingFormNo);
            }
            progress.show();
        }


    }

    @Override
    public void onPostExecute() {
        Log.d(loggerTag,"onPostExecute method");

        // A failed dismiss, e.g. after the window was detached, is logged and otherwise ignored.
        try {

            progress.dismiss();

        } catch (Exception ex) {
            Log.e(loggerTag, "onPostExecute: progress dismiss failed", ex);
        }

        if(mListener != null){
            // Listener mode stops here, so this call does not assign sCompletedIntent.
            return;
        }


        // The offline-sync type, compared case-insensitively with the NetworkDetector constant.
        if(mType!=null && mType.equalsIgnoreCase(NetworkDetector.OFFLINE_NEW_INSPECTION_SYNC))
        {
            sCompletedIntent = new Intent("com.selvimex.pdi.save_form_definition_online_return_intent");
            sCompletedIntent.putExtra("com.selvimex.pdi.save_form_definition_online_success_value", mSuccess);
            sCompletedIntent.putExtra("com.selvimex.pdi.save_form_definition_online_return_object", mReturnString);
        }
        else if(mType!=null && mType.equalsIgnoreCase("sync_type"))
        {
            sCompletedIntent = new Intent("com.selvimex.pdi.save_sync_form_definition_return_intent");
            sCompletedIntent.putExtra("com.selvimex.pdi.save_sync_form_definition_success_value", mSuccess);
            sCompletedIntent.putExtra("com.selvimex.pdi.save_sync_form_definition_return_object", mReturnString);
        }
        else
        {
            sCompletedIntent = new Intent("com.selvimex.pdi.save_form_definition_return_intent");
            sCompletedIntent.putExtra("com.selvimex.pdi.save_form_definition_success_value", mSuccess);
            sCompletedIntent.putExtra("com.selvimex.pdi.save_form_definition_return_object", mReturnString);
        }
    }

    private void doSaveFormDefinition() {
        try {
            MZPDIManager pdiManager = PdiFactory.getMZPDIManager();
            try
            {
                // Turns text whose chars each hold one UTF-8 byte back into proper characters,
                // e.g. "Ã©" (0xC3 0xA9) becomes "é"; any char above 255 cannot be encoded and
                // first becomes "?".
                mParam = new String(mParam.getBytes("ISO-8859-1"),"UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            mizeDomain = pdiManager.postInspectionForm(CommonUtilities.getInstance().getEncodedJson(mParam));

            // mSuccess is not set to true here; only the failure branch writes it.
            if (checkForSuccess()) {
                if(mizeDomain != null) {
                    mReturnString = gson.toJson(mizeDomain);
                }
                else
                {
                    Log.i(loggerTag,"doSaveFormDefinition()::the mizeDomain is null");
                }
            } else {
                mSuccess = false;
                // The failed response is kept whole; a null response becomes the text "null".
                mReturnString = gson.toJson(mizeDomain);

            }
        } catch (Exception e) {
            // Any exception, including one from a null mParam, is only logged.
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }

    }

    /**
     * Replaces every char with a code from 161 to 254 by a space, e.g. "café" becomes "caf "; each
     * replace swaps one char for one, so the length and the index stay valid.
     */
    public String getSupportedJson(String mParam) {

        char ch;


        for (int i = 0; i < mParam.length(); i++) {
            ch = mParam.charAt(i);
            if ((ch > 160) && (ch < 255)) {
                mParam = mParam.replace(ch, ' ');
            }
        }
        return mParam;

    }

    /**
     * This is the framework callback. The base's runs onPostExecute(), which dismisses the progress
     * and builds the completion intent, and sends that intent; then the listener, if any, is told.
     */
    @Override
    public void onPostExecute(Void param)
    {
        super.onPostExecute(param);
        // The listener gets the raw response, which may be null if the call failed.
        if(mListener != null){
            mListener.OnTaskCompleted(mizeDomain);
        }
    }

}
