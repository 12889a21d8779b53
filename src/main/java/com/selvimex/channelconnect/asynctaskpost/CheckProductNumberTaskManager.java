/*
 * Posts a prepared search JSON to /generic/searchResults on a background thread and parses the
 * reply into a MizeResponse. The JSON comes from the bundle, where CheckProductNumber puts it.
 * onPreExecute reports the start to the listener first.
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
public class CheckProductNumberTaskManager extends AsyncTaskManager {

    public CheckProductNumberTaskManager(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.OnTaskStarted();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse mzNetworkResponse;
        MizeResponse mizeResponse;
        // Read once up front. If it is null, no request is made and null is returned.
        String jsonResponse = bundle.getString("JSON_RESPONSE_CHECK_PRODUCT_NUMBER");

        Map<String, String> queryParams = new HashMap<String, String>();
        // The paging values 0 and 0 also go into the query string, matching the pageIndex and
        // pageSize in the JSON body.
        queryParams.put("pageIndex", "0");
        queryParams.put("pageSize", "0");

        try {
            if (jsonResponse != null) {
                mzNetworkResponse = ServiceManager.getInstance().getNetworkResponse("/generic/searchResults", "POST", queryParams, jsonResponse);
                JSONParser parser = new JSONParser();
                mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());
                return mizeResponse;
            }

        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the bundle holds no JSON or when any exception occurs.
        return null;
    }
}
