/*
 * POSTs the bundle's "CUSTOMER_DETAILS" string to the URL from the "customer.search.results" key
 * in customer360_services.properties and parses the reply into a MizeResponse. The body is sent as
 * is, without the encoding step used by ContactDetailsTaskManager.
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

public class CustomerSearchResultsAsyncTaskPost extends AsyncTaskManager {

    public CustomerSearchResultsAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String postData = bundle.getString("CUSTOMER_DETAILS");
        String URL = null;
        if (postData != null) {
            try {
                URL = CommonUtilities.getInstance().getServiceProperties(context, "customer360_services.properties").getProperty("customer.search.results");
                // There is no default path here. A missing key, like missing post data, makes no
                // request and returns null.
                if (URL != null) {
                    MZNetworkResponse networkresponse = ServiceManager.getInstance().getNetworkResponse(URL, "POST", null, postData);
                    return new JSONParser<>().covertJsonToDomain(networkresponse.getData());
                }
            } catch (JsonSyntaxException se) {
                se.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
