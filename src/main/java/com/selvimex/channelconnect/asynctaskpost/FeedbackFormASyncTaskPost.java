/*
 * Requests the applicable feedback form definition on a background thread. It POSTs the JSON
 * string stored under feedback in the bundle to /form/definition/applicableForm and parses the
 * reply into a MizeResponse. The class does not override onPreExecute, so, unlike several sibling
 * tasks, it sends no start notice itself.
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
public class FeedbackFormASyncTaskPost extends AsyncTaskManager {
    /**
     * Copies of the constructor arguments, kept in this class's own fields; doInBackground reads
     * these.
     */
    public AsyncTaskListener listener;
    Bundle bundle;
    AppCompatActivity context;

    public FeedbackFormASyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.bundle = bundle;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected MizeResponse doInBackground(Void... v) {
        //Creating service request
        if (bundle != null && bundle.getString("feedback") != null) {
            MizeResponse response;
            MZNetworkResponse mzNetworkResponse = null;
            try {
                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/form/definition/applicableForm", "POST", null, bundle.getString("feedback"));
                JSONParser parser = new JSONParser();
                response = parser.covertJsonToDomain(mzNetworkResponse.getData());
                return response;

            } catch (JsonSyntaxException jse) {
                jse.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Also reached after any exception during the request or the parsing, so a failed call and
        // a skipped call both yield null.
        return null;
    }
}
