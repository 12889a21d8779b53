/*
 * Downloads a form file through the PDI manager and passes the resulting FileAttachment, or null,
 * to an InspFormDownloadAsyncTaskListener. Before starting, it checks for any connected network.
 * With none, it cancels itself and shows a localized toast. Otherwise a non-cancelable spinner is
 * shown unless hideProgress is set. The bundle supplies the form id, the service URL and the flags
 * that choose between blank, filtered and filled output.
 */
package com.selvimex.pdi.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;

public class InspFormDownloadAsyncTaskPost extends AsyncTask<Void, Integer, FileAttachment> {

    AppCompatActivity context;
    Bundle bundle;
    InspFormDownloadAsyncTaskListener inspFormDownloadAsyncTaskListener;

    /**
     * When true, the progress dialog is neither shown in onPreExecute nor closed in onPostExecute.
     */
    boolean hideProgress;

    private ProgressDialog progressDialog;


    public InspFormDownloadAsyncTaskPost(AppCompatActivity context, Bundle bundle, InspFormDownloadAsyncTaskListener inspFormDownloadAsyncTaskListener) {
        this.context = context;
        this.bundle = bundle;
        this.inspFormDownloadAsyncTaskListener = inspFormDownloadAsyncTaskListener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The activity's isFinishing() check avoids showing a dialog on an activity that is
        // closing.
        if (isInternetConnectionAvailable()) {
            if (!hideProgress && !context.isFinishing())
                showProgressDialog(context);
        } else {
            // For an AsyncTask, cancelling here means onPostExecute is not called, so the listener
            // gets no callback on this path.
            cancel(true);
            //if not available
            Toast.makeText(context.getApplicationContext(),LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or a
     * null network list counts as offline.
     */
    private boolean isInternetConnectionAvailable() {

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr != null) {
            NetworkInfo[] infoAvailableNetworks = connMgr.getAllNetworkInfo();

            if (infoAvailableNetworks != null) {
                for (int i = 0; i < infoAvailableNetworks.length; i++) {
                    if (infoAvailableNetworks[i].getState() == NetworkInfo.State.CONNECTED) {
                        //There is atleast one network which is connected
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected FileAttachment doInBackground(Void... params) {

        // A missing "serviceUrl" skips the request and the result is null; "formId" may be
        // missing, since String.valueOf turns null into "null".
        String formId = bundle.getString("formId");
        String serviceUrl = bundle.getString("serviceUrl");

        boolean isBlankPdf = bundle.getBoolean("printBlankPdf", false);
        boolean filterPdf = bundle.getBoolean("filterPdf", false);
        // The filled-PDF flag is read from the "fullPdf" key.
        boolean fillPdf = bundle.getBoolean("fullPdf", false);


        FileAttachment fileAttachment = null;


        MZPDIManager service = PdiFactory.getMZPDIManager();
        String id = String.valueOf(formId);

        Map<String, String> sQueryparam = new HashMap<String, String>();

        if (serviceUrl != null) {

            try {
                // Spaces in the id are replaced with %20; no other characters are encoded here.
                sQueryparam.put("id", id.replaceAll(" ", "%20"));
                // Always sent, as "true" or "false"; the blank flag defaults to false.
                sQueryparam.put("blankForm", String.valueOf(isBlankPdf));

                if (filterPdf) {
                    sQueryparam.put("pdfType", "filterPdf");
                }

                // Both flags write the same pdfType key, so when both are set, the later put wins
                // and "fillPdf" is sent.
                if (fillPdf) {
                    sQueryparam.put("pdfType", "fillPdf");
                }

                MizeResponse<FileAttachment> fileAttachmentMizeResponse = service.downloadAttachment(sQueryparam, null, serviceUrl);

                // Only the first item is used. An empty list throws IndexOutOfBoundsException,
                // which the catch turns into a null result.
                if (fileAttachmentMizeResponse.getItems() != null) {
                    fileAttachment = fileAttachmentMizeResponse.getItems().get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileAttachment;
    }

    @Override
    protected void onPostExecute(FileAttachment fileAttachment) {
        super.onPostExecute(fileAttachment);

        // Mirrors onPreExecute: with hideProgress set, no dialog exists to close.
        if (!hideProgress) closeProgressDialog();

        // Called with null after any failure, so the listener must handle a missing attachment.
        inspFormDownloadAsyncTaskListener.onDownloadCompleted(fileAttachment);
    }


    private void showProgressDialog(AppCompatActivity context) {
        progressDialog = new ProgressDialog(context);

        String loadingScreenText = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        // Falls back to fixed English text when no localized loading message is available.
        if (loadingScreenText == null) {
            progressDialog.setMessage("Loading Please wait...");
        } else {
            progressDialog.setMessage(loadingScreenText);
        }

        // The spinner style means the indeterminate flag has no visible effect on progress.
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        if (!context.isFinishing()) {
            if (progressDialog != null) progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        // Skips dismissing when the activity is finishing; a dialog that was never created is also
        // skipped.
        if (progressDialog != null && !context.isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
