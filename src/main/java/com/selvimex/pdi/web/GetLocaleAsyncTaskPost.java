/*
 * Loads the available locales through the localization manager while a spinner dialog is shown.
 * The result is kept as a JSON array in mReturnString. A completion intent carrying the success
 * flag and that JSON is then stored in the shared sCompletedIntent field. Nothing in this class
 * sends that intent.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selvimex.localizationapi.MZLocalizationManagerImpl;
import com.selvimex.pdi.R;
import com.selvimex.web.MizeAsyncTask;

public class GetLocaleAsyncTaskPost extends MizeAsyncTask implements PdiConstants {

    /**
     * Uses the runtime class name, so log lines name the concrete task.
     */
    private String loggerTag = getClass().getName();

    public GetLocaleAsyncTaskPost(Context listener) {
        // sListener is a static field inherited from MizeAsyncTask, so creating any task of this
        // family replaces the context that every other such task uses.
        GetLocaleAsyncTaskPost.sListener = listener;
    }

    @Override
    protected Void doInBackground() {

        doGetLocales();

        return null;
    }

    @Override
    protected void onPreExecute() {

        // Indeterminate and not cancelable, so the user cannot dismiss it while the locales load.
        progress = ProgressDialog.show(sListener, null, null, true, false);
        progress.setContentView(R.layout.progress);

        progress.show();
    }

    @Override
    public void onPostExecute() {

        Log.d(loggerTag, "onPostExecute method");

        // dismiss() can throw IllegalArgumentException when the dialog's window is already
        // detached, for example after the activity is gone. The exception is ignored so the
        // completion intent is still built.
        try {
            progress.dismiss();
        } catch (IllegalArgumentException e) {
        }

        sCompletedIntent = new Intent("com.selvimex.pdi.get_locale_return_intent");
        sCompletedIntent.putExtra("com.selvimex.pdi.get_locale_success_value", mSuccess);
        sCompletedIntent.putExtra("com.selvimex.pdi.get_locale_return_value", mReturnString);
    }

    private void doGetLocales() {

        Log.d(loggerTag, "doGetApplicationLabels method");

        try {

            // Only the items list is serialized on success; when checkForSuccess() fails or an
            // exception is logged, mReturnString is left as it was.
            mizeDomain = MZLocalizationManagerImpl.getMZLocalizationManager().getLocales();

            if (checkForSuccess()) {
                mReturnString = gson.toJson(mizeDomain.getItems());
            }

        } catch (Exception e) {
            Log.e(loggerTag, String.valueOf(e.getMessage()));
        }
    }
}
