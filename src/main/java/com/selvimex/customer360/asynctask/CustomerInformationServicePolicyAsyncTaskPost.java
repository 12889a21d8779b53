/*
 * Fetches customer details by GET and parses the reply into a MizeResponse. The URL comes from the
 * "get.customer.details" key in customer360_services.properties; when that key is absent,
 * "/businessentity" is used. A null bundle makes no request and returns null. Only JSON syntax
 * errors are caught; they give null.
 */
package com.selvimex.customer360.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class CustomerInformationServicePolicyAsyncTaskPost extends AsyncTaskManager {

    public CustomerInformationServicePolicyAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        if (bundle != null) {
            Map<String, String> queryParams = new HashMap<>();
            // An id takes precedence. For example, a bundle with id "42" and code "A" sends only
            // id=42. code and typeCode are sent only when both are present.
            if(bundle.getString("id") != null){
                queryParams.put("id", bundle.getString("id"));
            }else if(bundle.getString("code") != null && bundle.getString("typeCode") != null){
                queryParams.put("code", bundle.getString("code"));
                queryParams.put("typeCode", bundle.getString("typeCode"));
            }

            // If neither an id nor a full code pair is present, the request still goes out with an
            // empty query map.
            try {
                String URL = CommonUtilities.getInstance().getServiceProperties(context, "customer360_services.properties").getProperty("get.customer.details");
                if (URL != null) {
                    MZNetworkResponse networkresponse = ServiceManager.getInstance().getNetworkResponse(URL, "GET", queryParams, null);
                    return new JSONParser<>().covertJsonToDomain(networkresponse.getData());
                }

                // No configured URL: use the default service path
                MZNetworkResponse networkresponse = ServiceManager.getInstance().getNetworkResponse("/businessentity", "GET", queryParams, null);
                return new JSONParser<>().covertJsonToDomain(networkresponse.getData());
            } catch (JsonSyntaxException se) {
                se.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
