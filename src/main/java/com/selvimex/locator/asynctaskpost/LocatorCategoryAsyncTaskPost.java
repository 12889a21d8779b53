/*
 * Requests the category list for one brand and entity type through the PDI manager, using the
 * GET_CATEGORIES URL from locator_services.properties. Any failure while building the request
 * returns null. The getCategories call itself sits outside the try block, so exceptions it throws
 * are not caught here.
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

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LocatorCategoryAsyncTaskPost extends AsyncTaskManager {
    public LocatorCategoryAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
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
        Map queryParameters = new HashMap<String, String>();
        try {
            Properties locatorServiceProperties = CommonUtilities.getInstance().getServiceProperties(context,"locator_services.properties");

            serviceURL = locatorServiceProperties.getProperty("GET_CATEGORIES");
            // Both brand and entityType are required. If one is missing, no request is made.
            queryParameters.put("brand", URLEncoder.encode(bundle.getString("brand").trim(), "UTF-8"));
            // Both values are trimmed and encoded in the default plus-for-space form, so "Home
            // Care" is sent as "Home+Care", unlike the %20 form used for brand in
            // GetLocationsAsyncTastPost.
            queryParameters.put("entityType",URLEncoder.encode(bundle.getString("entityType").trim(), "UTF-8" ));
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Runs only when the URL and both parameters were loaded.
        return mzpdiManager.getCategories(serviceURL, queryParameters);
    }
    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
