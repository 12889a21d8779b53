/*
 * Calls AuthenicateManagerImpl.generateTGT on a background thread with the username and password
 * from the bundle and returns its MizeResponse. The class extends NoProgressAysncTakManager, and
 * its onPreExecute and onPostExecute overrides add nothing beyond calling the base class.
 */
package com.selvimex.channelconnect.asynctaskpost;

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
public class GenerateTGTAsyncTaskPost extends NoProgressAysncTakManager {
    AppCompatActivity context;

    public GenerateTGTAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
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
            // Both credentials are read from the bundle under the same key names they are sent
            // under. A missing one becomes a null map value.
            pathParams.put("username", bundle.getString("username"));
            pathParams.put("password", bundle.getString("password"));

            mizeResponse = new AuthenicateManagerImpl().generateTGT(context,pathParams);

        } catch (Exception exception) {
            Log.e("" + String.valueOf(GenerateTGTAsyncTaskPost.class), "Exception:" + exception.toString());
            exception.printStackTrace();
        }
        // Null when generateTGT throws or the bundle is null; the exception is logged with this
        // class as the tag.
        return mizeResponse;
    }
}
