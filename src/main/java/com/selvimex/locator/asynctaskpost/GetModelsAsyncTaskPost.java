/*
 * Looks up the GET_MODEL_BY_USER_BRAND_USER_TENANT URL in locator_services.properties and returns
 * the PDI manager's model list for it, with no query parameters.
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

import java.util.Properties;

public class GetModelsAsyncTaskPost extends AsyncTaskManager {

    public GetModelsAsyncTaskPost(AppCompatActivity context, Bundle bundle, AsyncTaskListener asyncTaskListener) {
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
            Properties locatorServProps = CommonUtilities.getInstance().getServiceProperties(context,"locator_services.properties");
            serviceURL = locatorServProps.getProperty("GET_MODEL_BY_USER_BRAND_USER_TENANT");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try block, so it runs even when reading the properties threw, with
        // the URL still empty or null for a missing key, and any exception it throws is not caught
        // here.
        return mzpdiManager.getModels(serviceURL);
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
