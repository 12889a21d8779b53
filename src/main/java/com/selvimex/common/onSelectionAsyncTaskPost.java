/*
 * Posts data to a service in the background: doInBackground lowers the worker thread's priority,
 * then postDataToURL reads the URL and body from the bundle, sends a POST through ServiceManager
 * and converts the reply with JSONParser.
 */
package com.selvimex.common;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class onSelectionAsyncTaskPost extends AsyncTaskManager {
    Bundle inBundle;
    public onSelectionAsyncTaskPost(AppCompatActivity activity, Bundle inBundle, AsyncTaskListener listener,boolean portraitMode) {
        super(activity, inBundle, listener,portraitMode);
        this.inBundle=inBundle;
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        // A positive value lowers the thread below the default priority of zero, so this request
        // yields to foreground work.
        android.os.Process.setThreadPriority(9);
        return postDataToURL();
    }

    private MizeResponse postDataToURL() {
        try {
            // Reads the inherited bundle; a missing key gives an empty string rather than null.
            String serviceURLFromPref = bundle.getString("SERVICE_URL","");
            String attributeValue = bundle.getString("POST_DATA","");
            ServiceManager serviceManager = ServiceManager.getInstance();
            MZNetworkResponse response = null;
            response = serviceManager.getNetworkResponse(
                    serviceURLFromPref, "POST", null, attributeValue);
            JSONParser<Object> parser = new JSONParser<>();
            return parser.covertJsonToDomain(response.getData());
        } catch (Exception e) {
            // Any failure, a null response included, ends in null for onPostExecute;
            // String.valueOf turns a null message into the text "null".
            Log.e("Exception", String.valueOf(e.getMessage()));
        }

        return null;
    }


}
