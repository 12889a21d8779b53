/*
 * AsyncTask variant without a progress dialog: it checks connectivity first, cancelling and
 * showing an Info dialog when offline, otherwise calling OnTaskStarted. doInBackground returns
 * null for subclasses to replace. onPostExecute passes any result, null included, straight to the
 * listener without looking at its status. THREAD_POOL holds a single thread, so tasks executed on
 * it run one at a time in submission order.
 */
package com.selvimex;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;

import com.selvimex.domain.MizeResponse;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NoProgressAysncTakManager extends AsyncTask<Void, Integer, MizeResponse> {

    protected Activity context = null;
    protected Bundle bundle = null;
    public AsyncTaskListener listener;

    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(1);

    public NoProgressAysncTakManager(Activity context, Bundle bundle, AsyncTaskListener listener) {
        this.bundle = bundle;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

        if (isInternetConnectionAvailable()) {
            listener.OnTaskStarted();
        } else {
            // Cancelling here skips doInBackground and onPostExecute, so OnTaskCompleted is not
            // called for an offline attempt.
            cancel(true);
            CommonUtilities.getInstance().showDialog(context, null, "Info", "INTERNET CONNECTION ERROR!", "OK");
        }
    }

    /**
     * Unlike the check in AsyncTaskManager, nothing is caught here, so a null context throws out
     * of onPreExecute.
     */
    private boolean isInternetConnectionAvailable() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; ++i) {
                    NetworkInfo ni = netInfo[i];
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        listener.OnTaskCompleted(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first progress value is forwarded; an empty call would throw.
        listener.OnTaskInProgress(values[0]);
    }
}
