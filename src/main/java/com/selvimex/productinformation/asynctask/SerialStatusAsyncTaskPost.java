/*
 * Posts a caller-supplied JSON body to "/product/serial/status" on a background thread and parses
 * the reply into a MizeResponse for the AsyncTaskManager base to deliver. A missing "postString"
 * entry, or a JSON parse failure, gives null.
 */
package com.selvimex.productinformation.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class SerialStatusAsyncTaskPost extends AsyncTaskManager {

    public SerialStatusAsyncTaskPost(AppCompatActivity appCompatActivity, Bundle bundle, AsyncTaskListener listener) {
        super(appCompatActivity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        try {
            String postString = bundle.getString("postString");
            // The bundle's "postString" is the whole request body; no query parameters are sent.
            if(postString!=null) {
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/product/serial/status", "POST", null, postString);
                JSONParser<?> jsonParser=new JSONParser<>();
                return jsonParser.covertJsonToDomain(response.getData());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

}
