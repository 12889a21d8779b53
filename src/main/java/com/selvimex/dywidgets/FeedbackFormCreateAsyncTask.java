/*
 * Posts a request body to the applicable-form endpoint in the background and parses the reply into
 * a MizeResponse. The activity, bundle and listener go to the AsyncTaskManager base.
 * doInBackground returns the parsed response, or null when the call or the parsing fails.
 */
package com.selvimex.dywidgets;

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

    private String requestString;
    private AsyncTaskListener sListener;

    public FeedbackFormCreateAsyncTask(AppCompatActivity context, String requestString, Bundle param, final AsyncTaskListener listener) {
        super(context, param, listener);
        this.sListener = listener;
        this.requestString = requestString;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getFeedBackFormDetails();
    }

    /**
     * Sends the stored request string as the body of a POST to a relative path, with null as
     * ServiceManager's third argument.
     */
    private MizeResponse getFeedBackFormDetails() {
        MizeResponse response = null;

        try {
            String url = "/"+"vocForm/applicableForm";
            MZNetworkResponse networkResponse= ServiceManager
                    .getInstance()
                    .getNetworkResponse(url, "POST", null, this.requestString);

            JSONParser<MizeResponse> parser = new JSONParser();
            // A null network response throws here and lands in the catch, so the task returns null
            // in that case too.
            response = parser.covertJsonToDomain(networkResponse.getData());
        }
        catch (Exception e) {
            // Log.e throws on a null message, so a null exception message is logged as "null".
            Log.e("Exception", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return response;
    }

}
