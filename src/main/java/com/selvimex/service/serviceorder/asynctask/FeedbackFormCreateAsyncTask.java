/*
 * Posts a prepared JSON request to /vocForm/applicableForm on a background thread and parses the
 * reply into a MizeResponse. The listener and bundle go to AsyncTaskManager, which receives the
 * result of doInBackground; any failure during the call or the parsing is logged and yields null.
 */
package com.selvimex.service.serviceorder.asynctask;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class FeedbackFormCreateAsyncTask extends AsyncTaskManager {

    /**
     * Raw request body, sent unchanged as the POST string.
     */
    private String requestString;
    private AsyncTaskListener sListener;

    public FeedbackFormCreateAsyncTask(AppCompatActivity activity, String request, Bundle bundle,AsyncTaskListener listener) {
        super(activity, bundle, listener);
        this.sListener = listener;
        this.requestString = request;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getFeedBackFormDetails();
    }

    private MizeResponse getFeedBackFormDetails() {
        MizeResponse response;
        try {

            // No query parameters are sent; the request string is the whole body.
            MZNetworkResponse mizNetworkResponse = ServiceManager
                    .getInstance().getNetworkResponse("/vocForm/applicableForm", "POST", null,requestString);


            JSONParser<MizeResponse> jsonParser = new JSONParser<MizeResponse>();
            response = jsonParser.covertJsonToDomain(mizNetworkResponse
                    .getData());
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()));
            return null;
        }
        return response;
    }
}
