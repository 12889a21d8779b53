/*
 * Posts an encoded JSON payload to the ePC image PDF endpoint in the background and passes the
 * parsed MizeResponse, or null on failure, to a PdfDownloadAsyncTaskListener. onPreExecute checks
 * connectivity and either shows a spinner or cancels with a toast. doInBackground encodes
 * POST_DATA through CommonUtilities and sends it. onPostExecute closes the spinner and then calls
 * onDownloadCompleted. Unlike GetAccessTokenTask, no start callback is made.
 */
package com.selvimex.partscatalog.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.print.PdfDownloadAsyncTaskListener;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class PartsCatalogDownloadAsyncTaskPost extends AsyncTask<Void, Integer, MizeResponse> {


    /**
     * The constructor does not set this, so it starts false and the spinner is shown unless it is
     * changed before execute.
     */
    boolean hideProgress;
    Bundle bundle;
    AppCompatActivity context;
    PdfDownloadAsyncTaskListener downloadAsyncTaskListener;
    private ProgressDialog progressDialog;

    public PartsCatalogDownloadAsyncTaskPost(AppCompatActivity context, Bundle bundle, PdfDownloadAsyncTaskListener downloadAsyncTaskListener) {
        this.context = context;
        this.bundle = bundle;
        this.downloadAsyncTaskListener = downloadAsyncTaskListener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a connection the task is cancelled before doInBackground, so onPostExecute and
        // onDownloadCompleted do not run.
        if (isInternetConnectionAvailable()) {
            if (hideProgress == false && !this.context.isFinishing()) {
                showProgressDialog(context);
            }
        } else {
            //Cancel the async request
            cancel(true);
            Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True as soon as any network reports CONNECTED; false when the service or its network list is
     * missing.
     */
    private boolean isInternetConnectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfoArr = connectivityManager.getAllNetworkInfo();
            if (netInfoArr != null) {
                for (int i = 0; i < netInfoArr.length; i++) {
                    if (netInfoArr[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    @Override
    protected MizeResponse doInBackground(Void... voids) {

        // Needs a non-null Bundle; the POST_DATA string is encoded before it is sent.
        String postData = bundle.getString("POST_DATA");
        String encodedJson = CommonUtilities.getInstance().getEncodedJson(postData);

        JSONParser<MizeResponse> jsonParser = null;


        MZNetworkResponse responsePost = null;
        try {
            // POST with no query parameters and the encoded JSON as the body.
            responsePost = ServiceManager.getInstance().getNetworkResponse(
                    "/epc/ePCImagePdf/retrieve",
                    "POST", null, encodedJson);
            jsonParser = new JSONParser<>();
            return jsonParser.covertJsonToDomain(responsePost.getData());
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
        // The spinner is closed before the listener is told, and the listener also receives null
        // results.
        if (hideProgress == false) {
            closeProgressDialog();
        }
        downloadAsyncTaskListener.onDownloadCompleted(result);
    }


    /**
     * Show the Progress dialog
     *
     * @param activity
     */
    private void showProgressDialog(AppCompatActivity activity) {

        // Non-cancellable spinner with the localised loading text or a fixed fallback, shown only
        // while the activity is not finishing.
        progressDialog = new ProgressDialog(activity);
        String loadingMessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        if (loadingMessage == null)
            progressDialog.setMessage("Loading Please wait...");
        else
            progressDialog.setMessage(loadingMessage);

        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        if ((activity.isFinishing() == false) && (progressDialog != null))
            progressDialog.show();
    }

    /**
     * Skips dismissal while the activity is finishing or when no dialog was created.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && !this.context.isFinishing())
            progressDialog.dismiss();
    }

}
