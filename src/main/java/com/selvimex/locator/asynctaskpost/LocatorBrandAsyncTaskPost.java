/*
 * Fetches the brand list from the PDI manager and picks the endpoint by login state. Logged-in
 * users get GET_BRAND_BY_USER with no parameters. Others get GET_BRAND_WITHOUT_LOGIN with the
 * tenant id as a query parameter. Both URLs come from locator_services.properties.
 */
package com.selvimex.locator.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LocatorBrandAsyncTaskPost extends AsyncTaskManager {
     public LocatorBrandAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(context, bundle, asyncTaskListener);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected MizeResponse doInBackground(Void... params) {
        String serviceURL = "";
        MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();
        try {
            Properties locatorServiceProperties = CommonUtilities.getInstance().getServiceProperties(context,"locator_services.properties");

            if(CommonUtilities.getInstance().isLogeedin(context)) {
                serviceURL = locatorServiceProperties.getProperty("GET_BRAND_BY_USER");
            }else {
                serviceURL = locatorServiceProperties.getProperty("GET_BRAND_WITHOUT_LOGIN");
                Map<String, String> queryParameters = new HashMap<String, String>();
                // The tenant id is sent as its decimal string, so 42 becomes "42".
                queryParameters.put("tenantId", String.valueOf(CommonUtilities.getInstance().getTenantId(context)));
                // Returned inside the try, so a failure in this call is caught and yields null.
                return mzpdiManager.getBrands(serviceURL, queryParameters);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // A failure while reading the properties or checking the login state also returns
            // null, and no request is made.
            return null;
        }
        // Reached only for logged-in users.
        return mzpdiManager.getBrands(serviceURL);
    }
    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
