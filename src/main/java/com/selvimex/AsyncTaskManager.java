/*
 * Base Android AsyncTask that runs a request only when a network is connected, optionally shows a
 * blocking spinner dialog, and hands the response to an AsyncTaskListener on the UI thread.
 * onPreExecute cancels the task and shows a localized toast when offline; otherwise it shows the
 * dialog unless hideProgress is set and calls OnTaskStarted. doInBackground returns null here, so
 * subclasses supply the real work. onPostExecute reads the response meta status: a DEVICE_BLOCKED
 * app message shows a blocking alert instead of notifying the listener, while other responses with
 * meta close the dialog and call OnTaskCompleted. THREAD_POOL is a shared executor that callers
 * can run these tasks on.
 */
package com.selvimex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncTaskManager extends AsyncTask<Void, Integer, MizeResponse> {

    protected Activity context = null;
    private ProgressDialog progressDialog;
    protected Bundle bundle = null;
    public AsyncTaskListener listener;
    public boolean hideProgress;

    /**
     * Fixed at six threads, so a seventh task submitted here waits in the queue until one of the
     * running tasks finishes.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(6);



    /**
     * hideProgress is copied from the global CommonUtilities setting at construction, so changing
     * that setting later does not affect an existing task.
     */
    public AsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        this.bundle = bundle;
        this.listener = listener;
        this.context = context;
        //progress visibility follows the global setting
        this.hideProgress = CommonUtilities.getInstance().hideProgressBar;
    }

    /**
     * The explicit flag wins over the global setting; for example, passing true suppresses the
     * dialog whatever CommonUtilities holds.
     */
    public AsyncTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        this.bundle = bundle;
        this.listener = listener;
        this.context = context;
        this.hideProgress = hideProgress;
    }


    @Override
    protected void onPreExecute() {

        // The connectivity check runs on the UI thread before any background work is scheduled.
        if (isInternetConnectionAvailable()) {

            if(!hideProgress) {
                // A null or finishing activity can no longer host the dialog window, so the dialog
                // is skipped but the listener is still told the task started.
                if (context != null && !context.isFinishing()) {
                    showProgressDialog(context);
                }
            }

            listener.OnTaskStarted();
        } else {
            // Cancelling in onPreExecute means doInBackground and onPostExecute do not run;
            // onCancelled fires instead, so the listener never receives OnTaskCompleted.
            cancel(true);

            if (context != null && !context.isFinishing()) {

                // Null localized strings are filled with English defaults in the shared
                // LocalizationCommonMessages, so later readers also see them; only the
                // internet-check text is shown here.
                if(LocalizationCommonMessages.getInstance().getLocalised_info_text() == null){
                    LocalizationCommonMessages.getInstance().setLocalised_info_text("Info");
                }

                if(LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con() == null){
                    LocalizationCommonMessages.getInstance().setLocalised_plzcheck_inet_con("Please check internet connection");
                }

                if(LocalizationCommonMessages.getInstance().getLocalised_ok() == null){
                    LocalizationCommonMessages.getInstance().setLocalised_ok("OK");
                }

                Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Returns true at the first network whose state is CONNECTED; a null manager or array gives
     * false, and any exception, such as one from a null context, also yields false.
     */
    private boolean isInternetConnectionAvailable() {
        try {
            boolean result = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    int i = 0;
                    while (i < netInfo.length) {
                        NetworkInfo ni = netInfo[i];
                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                            result = true;
                            break;
                        }
                        i++;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The null returned here reaches onPostExecute as no response, which only closes the dialog.
     */
    @Override
    protected MizeResponse doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * Lets a result obtained outside the AsyncTask lifecycle go through the same status handling
     * and listener callbacks.
     */
    public void onTempPostExecute(MizeResponse result) {
        onPostExecute(result);
    }


    @Override
    public void onPostExecute(MizeResponse result) {

        try {
            // Three outcomes: a status is present, meta exists without a status, or the result or
            // its meta is null.
            if (result != null && result.getMeta() != null && result.getMeta().getStatus() != null) {

                // The comparison ignores case, so a status of success or Success also counts as
                // success.
                if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                    if(!hideProgress){
                        closeProgressDialog();
                    }

                    listener.OnTaskCompleted(result);

                } else if ((result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0)) {


                    boolean isDeviceBlocked = false;
                    // Only the first DEVICE_BLOCKED message with a non-null short description
                    // triggers the alert; its text comes from LocalizationCommonMessages, not from
                    // the message itself.
                    for (int msgCount = 0; msgCount < result.getMeta().getAppMessages().size(); msgCount++) {
                        if (result.getMeta().getAppMessages().get(msgCount).getCode() != null && result.getMeta().getAppMessages().get(msgCount).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                            if (result.getMeta().getAppMessages().get(msgCount).getShortDesc() != null) {

                                isDeviceBlocked = true;

                                CommonUtilities.getInstance().showDeviceBlockAlert(context, LocalizationCommonMessages.getInstance().getDeviceBlockMsg(), LocalizationCommonMessages.getInstance().getDeviceBlockTitleMsg(), LocalizationCommonMessages.getInstance().getDeviceBlockMsg(), "OK");

                                if(!hideProgress){
                                    closeProgressDialog();
                                }
                                break;
                            }
                        }
                    }

                    // When a block was found the method falls through without calling the
                    // listener, so the caller never sees completion.
                    if(!isDeviceBlocked){
                        if(!hideProgress){
                            closeProgressDialog();
                        }
                        listener.OnTaskCompleted(result);
                        return;
                    }


                } else {

                    // A non-success status with no app messages still reaches the listener.
                    if(!hideProgress){
                        closeProgressDialog();
                    }

                    listener.OnTaskCompleted(result);
                }

            } else if (result != null && result.getMeta() != null && result.getMeta().getStatus() == null) {

                // A response without a status is marked FAILURE so the listener sees a status.
                result.getMeta().setStatus("FAILURE");

                if(!hideProgress){
                    closeProgressDialog();
                }

                listener.OnTaskCompleted(result);
            } else {

                // Null result or null meta: the dialog is closed but the listener gets no callback
                // at all.
                if(!hideProgress){
                    closeProgressDialog();
                }

            }

        } catch (Exception ex) {
            // Exceptions thrown by the listener callbacks are also caught here and only printed.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first progress value is forwarded, so publishProgress must be called with at
        // least one value.
        listener.OnTaskInProgress(values[0]);
    }

    public void showProgressDialog(Activity context){
        if (context != null) {

            // Each call builds a new dialog and replaces the field, so closeProgressDialog can
            // only dismiss the most recent one.
            progressDialog = new ProgressDialog(context);
            String progress_text = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
            if(progress_text == null){
                progressDialog.setMessage("Loading Please wait...");
            }else{
                progressDialog.setMessage(progress_text);
            }

            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the back key cannot dismiss it; it stays until
            // closeProgressDialog runs.
            progressDialog.setCancelable(false);

            if(!context.isFinishing() && progressDialog != null){
                progressDialog.show();
            }
        }
    }

    public void closeProgressDialog(){
        try {
            // Dismissal is skipped for a finishing activity or a dialog not showing; a null
            // context throws here and is caught below.
            if ((progressDialog != null) && (!context.isFinishing()) && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
