/*
 * Looks up one user's details by the id given to the constructor. It wraps the id in an "id"
 * parameter map, calls the authenticate manager, and keeps the whole response as JSON. A localized
 * loading dialog is shown during the work. Afterwards the dialog is closed and a completion intent
 * is stored in the shared sCompletedIntent field, carrying the success flag and the JSON.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.authenticateapi.AuthenticateManager;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class GetUserDetailsAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();

    /**
     * The id string is kept in mParam and read later by doGetUserDetails; the static sListener is
     * replaced for all tasks of this family.
     */
    public GetUserDetailsAsyncTaskPost(Context listener, String param) {
        GetUserDetailsAsyncTaskPost.sListener = listener;
        mParam = param;
    }

    @Override
    protected Void doInBackground() {

        doGetUserDetails();

        return null;
    }

    @Override
    protected void onPreExecute() {

        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
        // The layout's default loading text is overwritten only when the localization helper
        // returns a value for the resource string.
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
            // A dialog whose window is already detached throws IllegalArgumentException on
            // dismiss. It is ignored so the completion intent is still built.
            progress.dismiss();
        } catch (IllegalArgumentException e) {
        }

        // The intent is stored, not sent. If the lookup failed, the return extra holds
        // mReturnString's earlier value, which may be null.
        sCompletedIntent = new Intent("com.selvimex.pdi.get_user_details_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_user_details_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_user_details_return_value", mReturnString);
    }

    private void doGetUserDetails() {

        try {
            Log.d(loggerTag, "doGetUserDetails method");

            AuthenticateManager authenticateManager = new AuthenicateManagerImpl();

            Map<String, String> sParam = new HashMap<String, String>();
            // The service expects the user id under the key "id"; mParam goes in unchanged, so
            // null gives a map entry with a null value.
            sParam.put("id", mParam);

            mizeDomain = authenticateManager.getUserDetails(sParam);

            if (checkForSuccess()) {
                // Unlike the states and locale tasks, this serializes the whole response, meta
                // included, rather than only getItems().
                mReturnString = gson.toJson(mizeDomain);
            }

        } catch (Exception e) {
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }
    }
}
