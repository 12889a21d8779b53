/*
 * Fetches the states for the value passed in the constructor and keeps them as JSON. A localized
 * loading dialog is shown first. When the task ends, the dialog is dismissed and a completion
 * intent is stored in the shared sCompletedIntent field. The intent holds mSuccess and the JSON
 * array of states. If the call throws, the error is only logged.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class GetStatesAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    private String loggerTag = getClass().getName();

    /**
     * param is forwarded unchanged to getStates; the static sListener is replaced for every task
     * of this family.
     */
    public GetStatesAsyncTaskPost(Context listener, String param) {
        GetStatesAsyncTaskPost.sListener = listener;
        mParam = param;
    }

    @Override
    protected Void doInBackground() {

        doGetStates();

        return null;
    }

    @Override
    protected void onPreExecute() {

        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);
        // The custom progress layout is expected to contain a TextView with id txtLoading.
        TextView txtLoading = (TextView) progress.findViewById(R.id.txtLoading);
        // The layout's default text stays unless the localization helper has a display value for
        // the string resource; the lookup runs twice, once to test and once to set.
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
            // Ignores IllegalArgumentException from a dialog whose window is already gone, so the
            // intent below is still built.
            progress.dismiss();
        } catch (IllegalArgumentException e) {
        }

        // The intent is stored rather than sent; the states JSON goes under the return_values
        // extra.
        sCompletedIntent = new Intent("com.selvimex.pdi.get_states_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_states_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_states_return_values", mReturnString);
    }

    private void doGetStates() {

        try {
            Log.d(loggerTag, "doGetStates method");

            // Uses a new AuthenicateManagerImpl each time, so no state is carried between calls.
            mizeDomain = new AuthenicateManagerImpl().getStates(mParam);

            if (checkForSuccess()) {
                mReturnString = gson.toJson(mizeDomain.getItems());
            } else {
                // An explicit failure sets mSuccess to false. An exception skips this step, so
                // mSuccess keeps whatever value it had.
                mSuccess = false;
            }

        } catch (Exception e) {
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }
    }
}
