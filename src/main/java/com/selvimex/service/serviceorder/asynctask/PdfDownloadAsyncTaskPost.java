/*
 * Requests data for an entity from a caller-supplied URL with GET and hands the parsed
 * MizeResponse to a PdfDownloadAsyncTaskListener. onPreExecute checks connectivity and shows a
 * blocking spinner, doInBackground builds query parameters from the bundle and calls
 * ServiceManager, and onPostExecute closes the spinner and calls the listener. The bundle supplies
 * serviceUrl, entityId and entityType, with templateType optional.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class PdfDownloadAsyncTaskPost extends AsyncTask<Void, Integer, MizeResponse> {

    Bundle bundle;
    AppCompatActivity context;
    PdfDownloadAsyncTaskListener soDownloadAsyncTaskListener;
    /**
     * When true, no progress dialog is shown or closed; it defaults to false.
     */
    boolean hideProgress;
    private ProgressDialog progressDialog;

    public PdfDownloadAsyncTaskPost(AppCompatActivity context, Bundle bundle, PdfDownloadAsyncTaskListener soDownloadAsyncTaskListener) {
        this.context = context;
        this.bundle = bundle;
        this.soDownloadAsyncTaskListener = soDownloadAsyncTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With no connected network the task is cancelled and a toast shown; AsyncTask then calls
        // onCancelled instead of onPostExecute, so the listener gets no callback.
        if (isInternetConnectionAvailable()) {
            if (!hideProgress) {
                if (!context.isFinishing()) {
                    showProgressDialog(context);
                }
            }
        } else {
            cancel(true);
            Toast.makeText(context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),
                    Toast.LENGTH_SHORT).show();

        }
    }

    private boolean isInternetConnectionAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(AppCompatActivity.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Returns true as soon as any network reports CONNECTED; a null manager or info array
            // counts as offline.
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        String entityId = bundle.getString("entityId");
        String serviceURL = bundle.getString("serviceUrl");
        String entityType = bundle.getString("entityType");
        String templateType = bundle.getString("templateType");

        Map<String, String> dataMap = new HashMap<>();

        // Without serviceUrl nothing is requested and the listener receives null, just as it does
        // after any exception.
        if (serviceURL != null) {
            try {
                dataMap.put("entityId", entityId);
                dataMap.put("entityType", entityType);
                // templateType is added only when non-empty, whereas entityId and entityType are
                // put in even when null.
                if (templateType!=null && !templateType.isEmpty())
                    dataMap.put("templateType", templateType);
                MZNetworkResponse mizNetworkResponse = ServiceManager
                        .getInstance().getNetworkResponse(serviceURL,"GET", dataMap,null);
                JSONParser<MizeResponse> jsonParser = new JSONParser<>();
                return jsonParser.covertJsonToDomain(mizNetworkResponse.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
        if (!hideProgress) {
            closeProgressDialog();
        }
        soDownloadAsyncTaskListener.onDownloadCompleted(mizeResponse);
    }

    private void showProgressDialog(AppCompatActivity context) {
        progressDialog = new ProgressDialog(context);
        String loading_txt = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        // Falls back to an English message when no localized text is available.
        if (loading_txt == null)
            progressDialog.setMessage("Loading Please wait...");
        else
            progressDialog.setMessage(loading_txt);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancellable, so it stays up until onPostExecute closes it.
        progressDialog.setCancelable(false);
        if (!context.isFinishing()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            // Dismissal is skipped when the activity is finishing.
            if (!context.isFinishing())
                progressDialog.dismiss();
        }
    }
}
