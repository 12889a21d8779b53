/*
 * Calls AuthenicateManagerImpl.generateST on a background thread with the service and location
 * values from the bundle and returns its MizeResponse. The class extends
 * NoProgressAysncTakManager, and its onPreExecute and onPostExecute overrides only delegate to the
 * base class.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.NoProgressAysncTakManager;
import com.selvimex.authenticateapi.AuthenicateManagerImpl;
import com.selvimex.domain.MizeResponse;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class GenerateSTAsyncTaskPost extends NoProgressAysncTakManager {
    Context context;

    public GenerateSTAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
        this.context = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }

    @Override
    protected MizeResponse doInBackground(Void... v) {
        MizeResponse mizeResponse = null;
        try {
            Map<String, String> pathParams = new HashMap<String, String>();
            // The bundle's location value is sent under the key url. A missing key puts null into
            // the map.
            pathParams.put("service", bundle.getString("service"));
            pathParams.put("url", bundle.getString("location"));

            mizeResponse = new AuthenicateManagerImpl().generateST(context, pathParams);

        } catch (Exception exception) {
            Log.e("" + String.valueOf(ForgotPasswordAsyncTaskPost.class), "Exception:" + exception.toString());
            exception.printStackTrace();
        }
        // Null when generateST throws or the bundle is null; the exception is logged and its stack
        // trace printed.
        return mizeResponse;
    }
}
