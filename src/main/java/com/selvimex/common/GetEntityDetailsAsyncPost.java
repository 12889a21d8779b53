/*
 * Fetches one entity by id through ServiceManager, parses the reply into a MizeResponse and hands
 * it to either an AsyncTaskListener or a ProgressAsyncTaskListener. Callers put ENTITY_URL and
 * ENTITY_ID in the bundle. onPreExecute checks connectivity and either cancels with a toast or
 * shows a progress dialog and signals the listener. onPostExecute forwards responses that carry a
 * status, and shows a dialog for status-less responses with messages. The dialog is closed at the
 * end only for AsyncTaskListener users; a ProgressAsyncTaskListener gets the dialog with the
 * result instead.
 */
package com.selvimex.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GetEntityDetailsAsyncPost extends AsyncTask<Void, Integer, MizeResponse>
{
    protected Bundle bundle;

    protected AppCompatActivity context;

    public boolean hideProgress;

    private ProgressDialog progressDialog;

    /**
     * A single-thread executor, so tasks started on it with executeOnExecutor run one after
     * another.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(1);

    public AsyncTaskListener listener;

    public ProgressAsyncTaskListener pListener;

    /**
     * Leaves hideProgress false, so a dialog is shown whenever the device is online. That dialog
     * is passed to pListener on completion and is not closed at the end of onPostExecute.
     */
    public GetEntityDetailsAsyncPost(final AppCompatActivity context, final Bundle bundle, final ProgressAsyncTaskListener listener)
    {
        this.bundle = bundle;
        this.listener = null;
        this.pListener = listener;
        this.context = context;
    }

    /**
     * With this constructor pListener is null, so the task closes its own dialog at the end of
     * onPostExecute.
     */
    public GetEntityDetailsAsyncPost(final AppCompatActivity context, final Bundle bundle, final AsyncTaskListener listener,
            final boolean hideProgress)
    {
        this.bundle = bundle;
        this.listener = listener;
        this.pListener = null;
        this.context = context;
        this.hideProgress = hideProgress;
    }

    @Override
    protected void onPreExecute()
    {

        // When offline, cancel(true) runs before doInBackground, so AsyncTask calls onCancelled
        // instead of onPostExecute. The listeners then receive neither OnTaskStarted nor
        // OnTaskCompleted.
        if (isInternetConnectionAvailable())
        {
            if (!hideProgress && !context.isFinishing())
            {
                showProgressDialog(context);
            }
            if (this.listener != null)
            {
                this.listener.OnTaskStarted();
            }
            if (this.pListener != null)
            {
                this.pListener.OnTaskStarted();
            }
        }
        else
        {
            cancel(true);
            Toast.makeText(context.getApplicationContext(),
                    LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false if the service or the
     * network list is null. It reports link state, not whether the server can be reached.
     */
    private boolean isInternetConnectionAvailable()
    {
        boolean available = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            final NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        available = true;
                        break;
                    }
                }
            }
        }
        return available;
    }

    @Override
    protected MizeResponse doInBackground(final Void... params)
    {
        final MizeResponse response = getEntityDetails();

        return response;
    }

    private MizeResponse getEntityDetails()
    {
        try
        {
            // A missing ENTITY_URL or ENTITY_ID gives a null value, which is passed on to
            // ServiceManager as it is.
            final String url = bundle.getString("ENTITY_URL");

            final Map<String, String> map = new HashMap<String, String>();
            map.put("id", bundle.getString("ENTITY_ID"));
            // The id is the only request parameter. Any exception from the request or the parsing
            // is caught below and the task returns null.
            final MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "GET", map, "");
            return new JSONParser().covertJsonToDomain(networkResponse.getData());

        }
        catch (final Exception e)
        {
            // Log.e needs a non-null message, so the message is passed through String.valueOf.
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;

    }

    @Override
    public void onPostExecute(final MizeResponse mizeResponse)
    {
        try
        {
            // A response with a status always reaches the listeners unless a DEVICE_BLOCKED
            // message has a short description. Then the dialog is closed, the alert is shown and
            // the method returns before the listeners run.
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null)
            {
                // The status is compared ignoring case, so "success" and "Success" also count.
                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                {
                    if (this.listener != null)
                    {
                        this.listener.OnTaskCompleted(mizeResponse);
                    }
                    if (this.pListener != null)
                    {
                        this.pListener.OnTaskCompleted(mizeResponse, this.progressDialog);
                    }

                }
                else
                {
                    if (mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0)
                    {
                        for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++)
                        {
                            // A DEVICE_BLOCKED code without a short description is ignored and the
                            // loop goes on. If nothing returns early, the listeners receive the
                            // failed response just as they would a successful one.
                            if (mizeResponse.getMeta().getAppMessages().get(i).getCode() != null
                                    && mizeResponse.getMeta().getAppMessages().get(i).getCode()
                                            .equalsIgnoreCase("DEVICE_BLOCKED"))
                            {
                                if (mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() != null)
                                {
                                    final String msg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n"
                                            + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc();
                                    // Returning early skips the close at the end of the method, so
                                    // the dialog is closed here. This also happens with a
                                    // pListener, which then never receives the dialog.
                                    if (!hideProgress)
                                    {
                                        closeProgressDialog();
                                    }
                                    CommonUtilities.getInstance().showDeviceBlockAlert(context, msg,
                                            "Device Deactivated!", msg,
                                            "OK");
                                    return;
                                }
                            }
                        }
                        if (this.listener != null)
                        {
                            this.listener.OnTaskCompleted(mizeResponse);
                        }
                        if (this.pListener != null)
                        {
                            this.pListener.OnTaskCompleted(mizeResponse, this.progressDialog);
                        }
                    }
                    else
                    {
                        if (this.listener != null)
                        {
                            this.listener.OnTaskCompleted(mizeResponse);
                        }
                        if (this.pListener != null)
                        {
                            this.pListener.OnTaskCompleted(mizeResponse, this.progressDialog);
                        }
                    }

                }
            }
            else
            {
                // A response with no status but with messages only shows the first short
                // description in a dialog, and no listener is called. A null response, for example
                // after an exception in getEntityDetails, reaches no listener at all.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null
                        && mizeResponse.getMeta().getStatus() == null)
                {
                    if (mizeResponse.getMeta().getAppMessages().size() > 0)
                    {

                        CommonUtilities.getInstance().showDialog(context, null, "App Message",
                                mizeResponse.getMeta().getAppMessages().get(0).getShortDesc(), "OK");

                    }
                }
            }
        }
        catch (final Exception exception)
        {
            exception.printStackTrace();
            if (!hideProgress && pListener == null)
            {
                closeProgressDialog();
            }
        }
        // Reached after normal handling and after a caught exception. Only tasks without a
        // pListener close the dialog, since a pListener already received it in OnTaskCompleted.
        if (!hideProgress && pListener == null)
        {
            closeProgressDialog();
        }
    }

    @Override
    protected void onProgressUpdate(final Integer... values)
    {
        super.onProgressUpdate(values);
        if (this.listener != null)
        {
            // Only the first published value is forwarded, and both listeners get it if both are
            // set.
            this.listener.OnTaskInProgress(values[0]);
        }
        if (this.pListener != null)
        {
            this.pListener.OnTaskInProgress(values[0]);
        }
    }

    public void showProgressDialog(final AppCompatActivity mActivity)
    {
        progressDialog = new ProgressDialog(mActivity);
        final String loading_part = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        // A null, empty or whitespace-only localized text falls back to the default message.
        if (loading_part != null && loading_part.trim().length() > 0)
        {
            progressDialog.setMessage(loading_part);
        }
        else
        {
            progressDialog.setMessage("Loading Please wait...");
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        if (!mActivity.isFinishing() && progressDialog != null)
        {
            progressDialog.show();
        }

    }

    public void closeProgressDialog()
    {
        if (this.progressDialog != null)
        {
            // Does not dismiss while the activity is finishing. The field is not cleared, so later
            // calls reach the same dialog again.
            if (!context.isFinishing())
            {
                this.progressDialog.dismiss();
            }

        }

    }

}
