/*
 * Bulk registration form screen: the business key and mode are set before the base form is built,
 * and the submit item validates the form before anything is sent. The form's JSON string then goes
 * to a background post task, whose completion callback turns the server status and app messages
 * into one dialog. Only an accepted submission closes the screen; every other outcome leaves the
 * form open. Subclasses change only the key through getBulkSBName.
 */
package com.selvimex.registration.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.dywidgets.MZActivity_Edit_SO;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.BulkRegistrationAsyncTaskPost;

/**
 * Metadata form for registering several products at once. The launcher hands over the
 * BulkProductRegistration and its section groups through MZDataController, with the template,
 * branding and MODE 5 in the intent; Register posts the whole object to the product registrations
 * service and closes the form once the server accepts it.
 */
public class BulkRegistrationActivity extends MZActivity_Edit_SO {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate so any use of them during the base
        // class's creation sees these values. MODE falls back to 5 when the intent carries no
        // "MODE" extra.
        SB_NAME = getBulkSBName();
        MODE = getIntent().getIntExtra("MODE", 5);
        super.onCreate(savedInstanceState);
    }

    /** The business key under which the launcher stored this form's meta. */
    protected String getBulkSBName() {
        return "BULK_REGISTRATION";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first drops any items already in the menu, so only the bulk registration menu
        // is shown.
        menu.clear();
        getMenuInflater().inflate(R.menu.registration_bulk_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.bulk_registration_submit) {
            // When validation fails, the dialog shows curErrMsgMap and nothing is posted.
            if (isValidData()) {
                submitBulkRegistration();
            } else {
                CommonUtilities.getInstance().showDialog(this, null, getString(R.string.REGISTRATION_INFO), curErrMsgMap, getString(R.string.REGISTRATION_OK), null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitBulkRegistration() {
        Bundle bundle = new Bundle();
        // The inherited domObjJSonString, the form's object as JSON, is sent as the request body
        // under "postString".
        bundle.putString("postString", domObjJSonString);
        // The thread pool executor lets this post run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        new BulkRegistrationAsyncTaskPost(this, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // A missing response or meta is treated as a network failure and shows the network
                // message instead of server messages.
                if (mizeResponse == null || mizeResponse.getMeta() == null) {
                    CommonUtilities.getInstance().showDialog(BulkRegistrationActivity.this, null, getString(R.string.REGISTRATION_INFO), getString(R.string.Label_netWorkMsg), getString(R.string.REGISTRATION_OK));
                    return;
                }
                // Every app message's short description goes on its own line, for both success and
                // failure dialogs.
                StringBuilder messages = new StringBuilder();
                if (mizeResponse.getMeta().getAppMessages() != null) {
                    for (AppMessage appMessage : mizeResponse.getMeta().getAppMessages()) {
                        messages.append(appMessage.getShortDesc()).append("\n");
                    }
                }
                if ("SUCCESS".equalsIgnoreCase(mizeResponse.getMeta().getStatus())) {
                    // The saved count is the number of returned items, or 0 when items is null.
                    // With 3 items, the "saved" line for 3 is put above the server's messages.
                    int count = mizeResponse.getItems() == null ? 0 : mizeResponse.getItems().size();
                    messages.insert(0, getString(R.string.bulk_registration_saved, count) + "\n");
                    // Only this dialog's OK finishes the activity, so the form stays open after
                    // any failure.
                    CommonUtilities.getInstance().showDialog(BulkRegistrationActivity.this, null, getString(R.string.REGISTRATION_INFO), messages.toString().trim(), getString(R.string.REGISTRATION_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    CommonUtilities.getInstance().showDialog(BulkRegistrationActivity.this, null, getString(R.string.REGISTRATION_INFO), messages.toString().trim(), getString(R.string.REGISTRATION_OK));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
