/*
 * Background task that posts the customer details held in its bundle to the business-entity
 * service and parses the JSON reply into a MizeResponse for AsyncTaskManager's listener. The
 * endpoint depends on the branding tenant. The matching tenant gets its own save path, which the
 * bundle may replace, and every other tenant uses the default path.
 */
package com.selvimex.components.customer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

public class SaveCustomerDetailsAsyncTaskPost extends AsyncTaskManager {

    public SaveCustomerDetailsAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        // With no CUSTOMER_DETAILS string, no request is sent and the task returns null.
        String postString = bundle.getString("CUSTOMER_DETAILS");
        MZNetworkResponse response;
        String domainResponse;
        if (postString != null) {
            try {

                String serviceUrl = "/businessentity";
                // Each link of the config-source and tenant-code chain is null-checked before the
                // case-insensitive compare, so an unset config falls back to the default path.
                if ((CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null)
                        && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar"))){
                    serviceUrl = "/businessEntity/contact/save";
                    if (bundle!=null && bundle.containsKey("serviceUrl")
                            && bundle.getString("serviceUrl")!=null
                            && !bundle.getString("serviceUrl").isEmpty()) {
                        // The override is used only for that tenant, and only when it is
                        // non-empty; surrounding spaces are trimmed.
                        serviceUrl = bundle.getString("serviceUrl").trim();
                    }
                }
                response = ServiceManager.getInstance().getNetworkResponse(serviceUrl, "POST", null, postString);
                domainResponse = response.getData();
                // A JsonSyntaxException from parsing is only logged; the method then falls through
                // and returns null.
                return new JSONParser<>().covertJsonToDomain(domainResponse);
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(final MizeResponse serviceResponse) {
        super.onPostExecute(serviceResponse);
    }
}
