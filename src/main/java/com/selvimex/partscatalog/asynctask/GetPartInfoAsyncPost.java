/*
 * Fetches one part by its code in the background and parses the JSON response into a MizeResponse.
 * It returns null when the code is missing or when the request or the parsing fails.
 */
package com.selvimex.partscatalog.asynctask;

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

public class GetPartInfoAsyncPost extends AsyncTaskManager {

    public GetPartInfoAsyncPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {

        // No request is made without a non-null code.
        if (null != bundle && null != bundle.getString("code")) {

            JSONParser<MizeResponse> jsonParser;

            try {
                String part_by_id_get_uri = null;
                // getBoolean gives false when ISPARTS is absent, so the default endpoint is
                // /part/retrieveInfo.
                if(bundle.getBoolean("ISPARTS")){
                    part_by_id_get_uri = "/part/retrieve";
                } else {
                    part_by_id_get_uri = "/part/retrieveInfo";
                }
                Map<String, String> params = new HashMap<>();
                params.put("code", bundle.getString("code"));
                MZNetworkResponse responsePost = ServiceManager.getInstance().getNetworkResponse(part_by_id_get_uri,
                        "GET", params, null);
                jsonParser = new JSONParser<>();
                return jsonParser.covertJsonToDomain(responsePost.getData());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;


        }
        return null;
    }
}
