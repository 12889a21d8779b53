/*
 * Posts a prebuilt JSON request string from the bundle to the entity relations retrieve endpoint
 * in the background and returns the parsed response, which the base task manager passes on.
 */
package com.selvimex.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;

public class RetrieveEntityRelationsAsyncTaskPost extends AsyncTaskManager {

    public RetrieveEntityRelationsAsyncTaskPost(AppCompatActivity sListener, Bundle cBundle, AsyncTaskListener taskListener) {
        super(sListener, cBundle, taskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        MZNetworkResponse responseFromServer;
        // With no ENTITY_RELATION_STRING in the bundle, no request is made and the result is null.
        String reqString = bundle.getString("ENTITY_RELATION_STRING");
        if(reqString!=null) {
            try {
                responseFromServer = ServiceManager.getInstance().getNetworkResponse("/entityRelations/retrieve", "POST", null, reqString);
                JSONParser<Map> parser = new JSONParser<Map>();
                // Parsed as a generic map payload; only JSON syntax errors are caught below and
                // turned into null.
                return parser.covertJsonToDomain(responseFromServer.getData());

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        // Delivery of the result is left wholly to AsyncTaskManager.
        super.onPostExecute(result);

    }
}
