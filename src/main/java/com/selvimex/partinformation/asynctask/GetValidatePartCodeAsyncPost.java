/*
 * Checks a part code against a server in the background. It sends a GET to the bundle's serviceURL
 * with the code as the only query parameter, then converts the returned data into a MizeResponse
 * with JSONParser and returns it as the task result.
 */
package com.selvimex.partinformation.asynctask;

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

public class GetValidatePartCodeAsyncPost extends AsyncTaskManager {


    public GetValidatePartCodeAsyncPost(final AppCompatActivity fragActivity, final Bundle bundle,
                                        final AsyncTaskListener sListener) {
        super(fragActivity, bundle, sListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        // Returns null without any request when the bundle, its code or its serviceURL is missing.
        if(bundle!=null && bundle.getString("code")!=null){
            try {
                if (bundle.getString("serviceURL")!=null) {
                    Map<String,String> queryParams = new HashMap<String,String>();
                    queryParams.put("code", bundle.getString("code"));
                    MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(bundle.getString("serviceURL"),"GET",queryParams,null);
                    JSONParser<Object> jsonParser = new JSONParser<Object>();
                    // A failed request, unparsable data or a null network response throws here.
                    // The exception is printed by one of the catches, and the method then returns
                    // null.
                    return jsonParser.covertJsonToDomain(networkResponse.getData());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }
}
