/*
 * Issues a GET to "/user/retrieveDetails" on a background thread and parses the reply into a
 * MizeResponse. Pre- and post-execute are delegated unchanged to AsyncTaskManager. The
 * four-argument constructor also passes a hideProgress flag to that parent.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class RetrieveUserDetailsAsyncTaskPost extends AsyncTaskManager {
    boolean hideProgress;

    public RetrieveUserDetailsAsyncTaskPost(AppCompatActivity context, Bundle data, AsyncTaskListener listener) {
        super(context, data, listener);
    }

    /**
     * hideProgress goes only to the superclass constructor; this class's own hideProgress field is
     * not assigned by it.
     */
    public RetrieveUserDetailsAsyncTaskPost(AppCompatActivity context, Bundle data, AsyncTaskListener listener, boolean hideProgress) {
        super(context, data, listener, hideProgress);
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(MizeResponse domain) {
        super.onPostExecute(domain);
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse mizeDomain;
        try {
            String url = "/user/retrieveDetails";
            // Plain GET, with the two trailing arguments passed as null.
            MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "GET", null, null);

            JSONParser jsonParser = new JSONParser();
            // A null network response or data that cannot be parsed throws into the catch below.
            mizeDomain = jsonParser.covertJsonToDomain(networkResponse.getData());
            return mizeDomain;
        } catch (Exception e) {
            Log.e("" + RetrieveUserDetailsAsyncTaskPost.class, "Exception:" + e.toString());
            e.printStackTrace();
            // On any failure the exception is logged and printed, and null is returned, so the
            // parent's onPostExecute receives null.
            return null;
        }
    }// End
}// End RetrieveUserDetailsAsyncTaskPost
