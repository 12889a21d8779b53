/*
 * Posts form-urlencoded data to a service URL in the background and passes the raw response body
 * to a GetAccessTokenTaskListener as the access token. The caller puts POST_DATA and SERVICE_URL
 * in the Bundle. onPreExecute checks connectivity first. With a connection it reports the start
 * and shows a spinner, unless CommonUtilities' hideProgressBar was set when the task was built.
 * Without one it cancels and shows a toast. onPostExecute hands the result, possibly null, to the
 * listener and then closes the spinner.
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
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetAccessTokenTask extends AsyncTask<Void, Void, String> {

    AppCompatActivity context;
    Bundle bundle;      //Parameters sends to serviceURL
    private ProgressDialog progressDialog;
    GetAccessTokenTaskListener getAccessTokenTaskListener; //Task listener to trigger the call back after completion or progress
    public boolean hideProgress;

    public GetAccessTokenTask(AppCompatActivity context, Bundle bundle, GetAccessTokenTaskListener getAccessTokenTaskListener) {
        this.getAccessTokenTaskListener = getAccessTokenTaskListener;
        this.bundle = bundle;
        this.context = context;
        // Read once here, so later changes to hideProgressBar do not affect this task.
        this.hideProgress = CommonUtilities.getInstance().hideProgressBar;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a connection the task cancels itself before doInBackground. AsyncTask then skips
        // onPostExecute, so the listener gets neither a start nor a completion callback.
        if (isInternetConnectionAvailable()) {

            //Show  progressDialog
            if (hideProgress == false && !this.context.isFinishing()) {
                showProgressDialog(context);
            }

            getAccessTokenTaskListener.onGetAccessTokenTaskStarted();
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
    protected String doInBackground(Void... voids) {

        // Stays null, and no request is sent, when the Bundle or POST_DATA is missing.
        String accessToken =  null;
        String postData = null;
        String serviceUrl = null;
        if (bundle != null) {
            //Gets all the parameters
            postData = bundle.getString("POST_DATA", null);
            serviceUrl = bundle.getString("SERVICE_URL", null);
        }
        if (null != postData) {
            MZNetworkRequest networkRequest = new MZNetworkRequest();
            networkRequest.setContent(postData);
            networkRequest.setServiceURL(serviceUrl);
            networkRequest.setContentType("application/x-www-form-urlencoded");
            networkRequest.setDefaultHeader("Content-Type","application/x-www-form-urlencoded");
            networkRequest.setRequestType("POST");

            MZNetworkResponse networkResponse = NetworkFactory.getNetworkManager().processRequest(networkRequest);

            // The response body is returned as the token without parsing.
            String accessTokenString = networkResponse.getData();
            accessToken = accessTokenString;
        }

        return accessToken;
    }


    private StringBuilder inputStreamToString(InputStream is) {
        String rLine = "";
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }
        return answer;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);



        // Both branches pass the result through, so the listener also receives null.
        if(result != null ){
            getAccessTokenTaskListener.onGetAccessTokenTaskCompleted(result);
        }
        else{
            getAccessTokenTaskListener.onGetAccessTokenTaskCompleted(result);
        }

        // The spinner is closed only after the listener returns, and only if this task was set to
        // show it.
        if (hideProgress == false) {
            closeProgressDialog();
        }
    }

    /**
     * Skips dismissal while the activity is finishing or when no dialog was created.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && !this.context.isFinishing())
            progressDialog.dismiss();
    }

    /**
     * Show the Progress dialog
     * @param activity
     */
    public void showProgressDialog(AppCompatActivity activity) {

        // Builds a spinner the user cannot cancel, using the localised loading text or a fixed
        // fallback, and shows it only while the activity is not finishing.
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
}
