/*
 * Fetches a user's details in the background through the shared task base class. The caller passes
 * the user id, and optionally a URL, in the bundle. The request is a GET with the id as query
 * parameter, and the JSON reply is parsed into a MizeResponse that goes to the base class's
 * post-execute. In hidden-progress mode the task checks connectivity itself and cancels with a
 * toast when offline, instead of running the base pre-execute.
 */
package com.selvimex.channelconnect.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class GetUserDetailsAsyncTaskPost extends AsyncTaskManager {


    /**
     * Set only by the four-argument constructor; the three-argument one leaves it false, so the
     * base pre-execute and the four-argument network call are used.
     */
    boolean hideProgress;


    public GetUserDetailsAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);

    }

    public GetUserDetailsAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
        this.hideProgress = hideProgress;
    }

    @Override
    protected void onPreExecute() {

        if (hideProgress) {
            // With a connection, the listener is told that the task started, bypassing the base
            // class's progress handling.
            if (isInternetConnectionAvailable())
                listener.OnTaskStarted();
            else {

                // Cancelling before the task starts makes onCancelled, not onPostExecute, end it;
                // the toast uses the application context.
                cancel(true);
                Toast.makeText(context.getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
            }

        } else {
            super.onPreExecute();
        }

    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        try {

            Map<String, String> queryMap = new HashMap<>();
            queryMap.put("id", bundle.getString("userId"));

            // The default endpoint is the user.cached property from the services properties file;
            // a non-null URL in the bundle overrides it after trimming.
            String url = CommonUtilities.getInstance().getServiceProperties(context, "channelconnect_services.properties").getProperty("user.cached");

            if (bundle.containsKey("URL") && bundle.getString("URL") != null) {

                url = bundle.getString("URL").trim();
            }

            MZNetworkResponse networkResponse;
            if (hideProgress) {
                networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "GET", queryMap, null, hideProgress);
            } else {
                networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "GET", queryMap, null);
            }
            // Any exception on the way, including one from reading the response, is logged and the
            // method returns null to onPostExecute.
            return new JSONParser<>().covertJsonToDomain(networkResponse.getData());
        } catch (Exception e) {
            Log.e(String.valueOf(GetUserDetailsAsyncTaskPost.class), "Exception:" + e.toString());
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is CONNECTED; false
     * when the service or its list is missing or none is connected.
     */
    private boolean isInternetConnectionAvailable() {

        boolean isAvailable = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {

                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {

                        isAvailable = true;
                        return isAvailable;
                    }
                }
            }
        }

        return isAvailable;
    }

}
