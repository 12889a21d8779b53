/*
 * Sends a GET to a service URL with parameters decoded from a JSON object string, parses the reply
 * into a MizeResponse and reports the outcome to a GetMizeRespListener at most once. onPreExecute
 * either cancels with a toast when offline or shows the dialog and calls OnTaskStarted.
 * doInBackground reads SERVICE_URL and PARAM_LIST from the bundle. onPostExecute passes a
 * successful response, or a status-less one with messages, to OnTaskCompleted; other outcomes go
 * through handleFailureData, which toasts the messages and reports null. The listener is called
 * without null checks, so it must be set.
 */
package com.selvimex.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GetMizeRespAsyncTaskPost extends AsyncTask<Void, Integer, MizeResponse>
{
    protected Bundle bundle;

    protected AppCompatActivity context;

    public boolean hideProgress;

    private ProgressDialog progressDialog;

    /**
     * Up to five tasks run at once when they are started on this executor.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(5);

    GetMizeRespListener mizeRespListener;

    /**
     * Leaves hideProgress false, so the dialog is shown whenever the device is online.
     */
    public GetMizeRespAsyncTaskPost(final AppCompatActivity context, final Bundle bundle, final GetMizeRespListener listener)
    {
        this.bundle = bundle;
        this.mizeRespListener = listener;
        this.context = context;
    }

    public GetMizeRespAsyncTaskPost(final AppCompatActivity context, final Bundle bundle, final GetMizeRespListener listener,
            final boolean hideProg)
    {
        this.bundle = bundle;
        this.mizeRespListener = listener;
        this.context = context;
        this.hideProgress = hideProg;
    }

    @Override
    protected void onPreExecute()
    {

        // When offline the listener receives neither OnTaskStarted nor OnTaskCompleted, because a
        // task cancelled before it runs ends in onCancelled, not onPostExecute.
        if (isInternetConnectionAvailable())
        {
            if (!hideProgress && !context.isFinishing())
            {
                showProgressDialog(context);
            }
            mizeRespListener.OnTaskStarted();
        }
        else
        {
            cancel(true);
            Toast.makeText(context.getApplicationContext(),
                    LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    /**
     * Package-visible and set on each run, so after doInBackground it holds the last URL
     * requested.
     */
    String serviceUrl;

    @Override
    protected MizeResponse doInBackground(final Void... params)
    {
        // THREAD_PRIORITY_BACKGROUND (10) plus THREAD_PRIORITY_MORE_FAVORABLE (-1) gives 9, one
        // step above the usual background priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND
                + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);

        // Both PARAM_LIST and SERVICE_URL must be present. Otherwise no request is sent, null is
        // returned, and onPostExecute reports null through handleFailureData.
        if (bundle != null && bundle.getString("PARAM_LIST") != null)
        {
            if (bundle.getString("SERVICE_URL") != null)
            {
                try
                {
                    serviceUrl = bundle.getString("SERVICE_URL");

                    if (serviceUrl != null)
                    {
                        final Type type = new TypeToken<Map<String, String>>()
                        {
                        }.getType();

                        // PARAM_LIST must be a JSON object of string values. For example
                        // {"id":"42","type":"A"} becomes the parameters id=42 and type=A.
                        // Malformed JSON throws JsonSyntaxException, and the task returns null.
                        final Map<String, String> map = new Gson().fromJson(bundle.getString("PARAM_LIST"), type);
                        final MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,
                                "GET", map, null);
                        return new JSONParser().covertJsonToDomain(networkResponse.getData());
                    }
                }
                catch (final JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(final MizeResponse meizeResp)
    {
        try
        {

            if (meizeResp != null && meizeResp.getMeta() != null && meizeResp.getMeta().getStatus() != null)
            {

                if (meizeResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                {
                    final Gson gson = new Gson();
                    if (meizeResp.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    {

                        // The dialog is closed before OnTaskCompleted, so the listener runs with
                        // no spinner showing. The close at the end of the method then finds it
                        // already dismissed.
                        if (!hideProgress)
                        {
                            closeProgressDialog();
                        }
                        mizeRespListener.OnTaskCompleted(meizeResp);
                    }
                    else
                    {
                        handleFailureData(meizeResp.getMeta(), context);
                    }
                }
                else
                {
                    if (meizeResp.getMeta().getAppMessages() != null && meizeResp.getMeta().getAppMessages().size() > 0)
                    {
                        // The first non-blocked message calls handleFailureData; later ones are skipped,
                        // so the listener is notified with null only once.
                        boolean failureHandled = false;
                        // Messages with a null code are skipped. A DEVICE_BLOCKED code shows its
                        // alert and the loop goes on, so [DEVICE_BLOCKED, ERR1] gives the alert
                        // and then reports null through handleFailureData. If every message is
                        // DEVICE_BLOCKED or has a null code, the listener is never called.
                        for (int i = 0; i < meizeResp.getMeta().getAppMessages().size(); i++)
                        {
                            if (meizeResp.getMeta().getAppMessages().get(i).getCode() != null)
                            {
                                if (meizeResp.getMeta().getAppMessages().get(i).getCode()
                                        .equalsIgnoreCase("DEVICE_BLOCKED"))
                                {
                                    if (meizeResp.getMeta().getAppMessages().get(i).getShortDesc() != null)
                                    {
                                        final String msg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator.\n"
                                                + meizeResp.getMeta().getAppMessages().get(i).getShortDesc();
                                        CommonUtilities.getInstance().showDeviceBlockAlert(context, msg,
                                                "Device Deactivated!", msg,
                                                "OK");
                                    }
                                }
                                else if (!failureHandled)
                                {
                                    failureHandled = true;
                                    handleFailureData(meizeResp.getMeta(), context);
                                }
                            }
                        }
                    }
                    else
                    {
                        handleFailureData(meizeResp.getMeta(), context);
                    }
                }
            }
            else
            {
                // A response without a status but with messages is passed on as it is, after a
                // toast of the first message. Any other response, including null, is reported as null.
                if (meizeResp != null && meizeResp.getMeta() != null && meizeResp.getMeta().getAppMessages() != null
                        && meizeResp.getMeta().getStatus() == null)
                {
                    if (meizeResp.getMeta().getAppMessages().size() > 0)
                    {
                        Toast.makeText(context, meizeResp.getMeta().getAppMessages().get(0).getShortDesc(),
                                Toast.LENGTH_SHORT).show();
                        if (!hideProgress)
                        {
                            closeProgressDialog();
                        }
                        mizeRespListener.OnTaskCompleted(meizeResp);
                    }
                    else
                    {
                        handleFailureData(meizeResp.getMeta(), context);
                    }
                }
                else
                {
                    handleFailureData(meizeResp != null ? meizeResp.getMeta() : null, context);
                }
            }

        }
        catch (final Exception exception)
        {
            exception.printStackTrace();
        }
        // Runs on every path, including after a listener throws. closeProgressDialog checks
        // isShowing, so a second close does nothing.
        if (!hideProgress)
        {
            closeProgressDialog();
        }
    }

    /**
     * Always ends by reporting null to the listener, whatever the messages say. The concatenated
     * text is shown as a toast.
     */
    private void handleFailureData(final ResponseMeta responseMeta, final AppCompatActivity context)
    {
        try
        {

            if (responseMeta != null && responseMeta.getAppMessages() != null && responseMeta.getAppMessages().size() > 0)
            {
                String msg = "";
                for (int i = 0; i < responseMeta.getAppMessages().size(); i++)

                {
                    // Each short description is followed by a newline, so messages "A" and "B"
                    // give "A\nB\n". A null description is added as the text "null".
                    msg = msg + responseMeta.getAppMessages().get(i).getShortDesc() + "\n";

                }
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
        catch (final JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        // The dialog is closed before the listener gets null, and the listener is called even when
        // there were no messages to show.
        if (!hideProgress)
        {
            closeProgressDialog();
        }
        mizeRespListener.OnTaskCompleted(null);
    }

    private boolean isInternetConnectionAvailable()
    {
        // Returns true as soon as any network reports CONNECTED. This reports link state only, not
        // whether the service can be reached.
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
    protected void onProgressUpdate(final Integer... values)
    {
        super.onProgressUpdate(values);
        // Only the first published value reaches the listener.
        mizeRespListener.OnTaskInProgress(values[0]);

    }

    private void showProgressDialog(final AppCompatActivity mActivity)
    {
        progressDialog = new ProgressDialog(mActivity);
        final String loading_part = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        // Only null falls back to the default text, so an empty localized string gives a dialog
        // with an empty message.
        if (loading_part == null)
        {
            progressDialog.setMessage("Loading Please wait...");
        }
        else
        {
            progressDialog.setMessage(loading_part);
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        if (!mActivity.isFinishing() && progressDialog != null)
        {
            progressDialog.show();
        }

    }

    /**
     * Checks isShowing rather than whether the activity is finishing, and does not clear the
     * field.
     */
    public void closeProgressDialog()
    {
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

        }

    }

}
