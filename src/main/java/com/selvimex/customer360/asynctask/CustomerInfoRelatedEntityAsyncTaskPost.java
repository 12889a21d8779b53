/*
 * Fetches the entities related to a customer with a GET request that carries the bundle's "id" as
 * a query parameter. The reply is parsed into a MizeResponse. The URL comes from the
 * "get.customer.related.entity" key in customer360_services.properties; when that key is absent,
 * "/relatedBusinessEntities" is used. With no bundle or no id, no request is made and null is
 * returned.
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

public class CustomerInfoRelatedEntityAsyncTaskPost extends AsyncTaskManager {

    public CustomerInfoRelatedEntityAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        if (bundle != null && bundle.getString("id") != null) {
            try {
                // The properties file is read again on every run, so a change to the key takes
                // effect on the next task.
                String URL = CommonUtilities.getInstance().getServiceProperties(context, "customer360_services.properties").getProperty("get.customer.related.entity");
                if (URL != null) {
                    Map<String, String> queryParams = new HashMap<>();
                    queryParams.put("id", bundle.getString("id"));

                    MZNetworkResponse networkresponse = ServiceManager.getInstance().getNetworkResponse(URL, "GET", queryParams, null);
                    return new JSONParser<>().covertJsonToDomain(networkresponse.getData());
                }

                // No configured URL: use the default service path
                Map<String, String> queryParams = new HashMap<>();
                queryParams.put("id", bundle.getString("id"));
                MZNetworkResponse networkresponse = ServiceManager.getInstance().getNetworkResponse("/relatedBusinessEntities", "GET", queryParams, null);
                return new JSONParser<>().covertJsonToDomain(networkresponse.getData());
            } catch (JsonSyntaxException se) {
                se.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
