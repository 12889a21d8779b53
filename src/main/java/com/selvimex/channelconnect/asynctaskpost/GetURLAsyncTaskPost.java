/*
 * Performs a GET against a service path supplied by the caller and parses the reply into a
 * MizeResponse. onPreExecute reads the path from the bundle key "KEY_URL_SERVICE" after the
 * parent's setup, and doInBackground then uses it. The request runs only if that key held a value.
 * The class keeps its own references to the context, bundle and listener as well as passing them
 * to the superclass.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class GetURLAsyncTaskPost extends AsyncTaskManager {
    AppCompatActivity context = null;
    Bundle bundle = null;
    public AsyncTaskListener listener;
    String serviceURL = null;

    public GetURLAsyncTaskPost(AppCompatActivity context, Bundle data, AsyncTaskListener listener) {
        super(context, data, listener);
        this.bundle = data;
        this.context = context;
        this.listener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Read on the UI thread before the background step; a missing bundle or key leaves
        // serviceURL null.
        if ((bundle != null) && (bundle.getString("KEY_URL_SERVICE") != null)) {
            serviceURL = bundle.getString("KEY_URL_SERVICE");
        }// End if
    }// End onPreExecute

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse mizeDomain = null;

        // With no URL nothing is requested and the method returns null.
        if (serviceURL != null) {
            try {
                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL, "GET", null, null);
                JSONParser jsonParser = new JSONParser();
                mizeDomain = jsonParser.covertJsonToDomain(networkResponse.getData());
                return mizeDomain;
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }// End if
        return null;
    }// End
}
