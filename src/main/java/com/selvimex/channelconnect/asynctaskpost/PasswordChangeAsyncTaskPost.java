/*
 * Submits a password change in the background. It takes the prepared request body from the bundle
 * key "POST_DATA", POSTs it to "/changePassword1", and parses the reply into a MizeResponse for
 * the parent's post-execute handling.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class PasswordChangeAsyncTaskPost extends AsyncTaskManager {

    public PasswordChangeAsyncTaskPost(AppCompatActivity context, Bundle data, AsyncTaskListener listener) {
        super(context, data, listener);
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
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected MizeResponse doInBackground(Void... params) {
        MizeResponse mizeDomain = null;
        // Read outside the try, so a null bundle throws out of doInBackground instead of returning
        // null.
        String postData = bundle.getString("POST_DATA");
        try {
            MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse("/changePassword1", "POST", null, postData);
            JSONParser jsonParser = new JSONParser();
            mizeDomain = jsonParser.covertJsonToDomain(networkResponse.getData());
            return mizeDomain;
        } catch (Exception e) {
            // Network and parse failures are printed and fall through to return null.
            e.printStackTrace();
        }
        return null;
    }// End doInBackground
}// End PasswordChangeAsyncTaskPost
