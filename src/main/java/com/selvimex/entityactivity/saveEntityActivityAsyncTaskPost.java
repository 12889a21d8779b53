/*
 * Saves one activity in the background. The target URL is read from the "entityActivity_save" key
 * of EntityActivityHandler's properties, and the bundle's "postString" is passed through
 * CommonUtilities' JSON encoding and sent as the POST body. The reply data is parsed into the
 * MizeResponse that the task returns.
 */
package com.selvimex.entityactivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Posts the activity in "postString" (email, call, text, comment, attachment, assignment) to the
 * save service; it returns null when no URL is configured or the call fails.
 */
public class saveEntityActivityAsyncTaskPost extends AsyncTaskManager {

    public saveEntityActivityAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse res = null;
        try {
            String url = EntityActivityHandler.getInstance().entityActivityProperties.getProperty("entityActivity_save");
            // A missing property key skips the network call entirely, so the task yields null
            // without contacting the server.
            if (url != null) {
                String encode = CommonUtilities.getInstance().getEncodedJson(bundle.getString("postString"));
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, encode);
                // A null network response would throw here, and the catch below turns that into a
                // null result.
                res = new JSONParser<>().covertJsonToDomain(response.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
