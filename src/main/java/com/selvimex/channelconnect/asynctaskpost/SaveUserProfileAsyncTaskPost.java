/*
 * POSTs the user JSON from bundle key "USER_OBJ" to one of two endpoints, chosen by the type given
 * at construction. For "PERMANANT", in any case, it posts to the bundle's trimmed "URL" value when
 * that is present and not blank, and otherwise to "/user/preferences". Any other type posts to
 * "/user/transientInfo". The reply is parsed into a MizeResponse for the parent's post-execute
 * step, or null is returned on failure.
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

public class SaveUserProfileAsyncTaskPost extends AsyncTaskManager {
    /**
     * equalsIgnoreCase is called on this value, so a null type throws into the catch and yields
     * null.
     */
    private String mType = null;

    public SaveUserProfileAsyncTaskPost(AppCompatActivity context, String type, Bundle data, AsyncTaskListener listener) {
        super(context, data, listener);
        this.mType = type;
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
        // Read outside the try, so a null bundle throws out of doInBackground instead of returning
        // null.
        String userObj = bundle.getString("USER_OBJ");
        try {

            if (mType.equalsIgnoreCase("PERMANANT")) {
                String preferenceURL = "/user/preferences";
                MZNetworkResponse networkResponse = null;
                // For example, "  /custom  " is trimmed to "/custom"; an empty or whitespace-only
                // value falls back to the default path.
                if (bundle.containsKey("URL") && bundle.getString("URL") != null && !bundle.getString("URL").trim().isEmpty())
                    networkResponse = ServiceManager.getInstance().getNetworkResponse(bundle.getString("URL").trim(), "POST", null, userObj);
                else
                    networkResponse = ServiceManager.getInstance().getNetworkResponse(preferenceURL, "POST", null, userObj);

                JSONParser jsonParser = new JSONParser();
                mizeDomain = jsonParser.covertJsonToDomain(networkResponse.getData());
                return mizeDomain;
            } else {
                // Taken for every type other than "PERMANANT"; the bundle's "URL" is not consulted
                // here.
                String url = "/user/transientInfo";
                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, userObj);

                JSONParser jsonParser = new JSONParser();
                mizeDomain = jsonParser.covertJsonToDomain(networkResponse.getData());
                return mizeDomain;
            }
        } catch (Exception e) {
            Log.e("" + SaveUserProfileAsyncTaskPost.class, "Exception:" + e.toString());
            e.printStackTrace();
            // Network and parse failures are logged and printed, and return null.
            return null;
        }
    }// End
}// End SaveUserProfileAsyncTaskPost
