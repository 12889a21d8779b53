/*
 * Fetches the attachments and comments of one entity on a background thread with a GET to
 * /entity/attachmentAndComments, then parses the reply into a MizeResponse. onPreExecute reports
 * the start to the listener before doInBackground runs, and the bundle supplied at construction
 * provides the query values.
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

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class AttachmentAndCommentsTaskManager extends AsyncTaskManager {

    public AttachmentAndCommentsTaskManager(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.OnTaskStarted();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse mzNetworkResponse = null;
        MizeResponse mizeResponse = null;
        // Both query values come straight from the bundle, so a missing id or entityName key puts
        // a null value into the map.
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("id", bundle.getString("id"));
        queryParams.put("entityName", bundle.getString("entityName"));

        try {
            mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/entity/attachmentAndComments", "GET", queryParams, null);
            JSONParser parser = new JSONParser();
            mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());
        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when the request or the parsing throws, so whoever receives the result must
        // handle null.
        return mizeResponse;
    }
}
