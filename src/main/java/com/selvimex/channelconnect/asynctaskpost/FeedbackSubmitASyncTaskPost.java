/*
 * Submits a filled-in feedback form on a background thread. It POSTs the JSON string stored under
 * feedbackSubmit in the bundle to /vocForm and parses the reply into a MizeResponse. The class
 * does not override onPreExecute, so it sends no start notice to the listener itself.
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

@SuppressWarnings("unchecked")
public class FeedbackSubmitASyncTaskPost extends AsyncTaskManager {
    /**
     * Copies of the constructor arguments, kept in this class's own fields; doInBackground reads
     * these.
     */
    public AsyncTaskListener listener;
    Bundle bundle;
    AppCompatActivity context;

    public FeedbackSubmitASyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.bundle = bundle;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected MizeResponse doInBackground(Void... v) {
        //Creating service request
        if (bundle != null && bundle.getString("feedbackSubmit") != null) {
            MizeResponse mizeResponse;
            MZNetworkResponse mzNetworkResponse ;
            try {
                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/vocForm", "POST", null, bundle.getString("feedbackSubmit"));
                JSONParser parser = new JSONParser();
                mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());

                return mizeResponse;

            } catch (JsonSyntaxException jse) {
                jse.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Also reached after any exception during the request or the parsing, so a failed
        // submission and a skipped one both yield null.
        return null;
    }
}
