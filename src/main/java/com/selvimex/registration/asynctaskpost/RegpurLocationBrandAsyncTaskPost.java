/*
 * Fetches the brand list for the current user. The request URL is read from the GET_BRAND_BY_USER
 * key of locator_services.properties and passed to the PDI manager's getBrands, and the
 * MizeResponse it returns becomes the task result. The pre- and post-execute hooks only call the
 * superclass.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.MZPDIManager;
import com.selvimex.pdimanager.PdiFactory;

import java.util.Properties;

public class RegpurLocationBrandAsyncTaskPost extends AsyncTaskManager{



    /**
     * Mandatory attributes(activity, bundle and asyncTask listener)
     * @param activity - caller activity
     * @param bundle - bundle object
     * @param asyncTaskListener - AsyncTask listener
     */
    public RegpurLocationBrandAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(activity, bundle, asyncTaskListener);
    }




    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected MizeResponse doInBackground(Void... mizeResponses) {
        // The URL stays empty if reading the properties throws; getProperty sets it to null when
        // the key is absent.
        String requestURL="";
        MZPDIManager mzpdiManager = PdiFactory.getMZPDIManager();


        try {
            Properties properties = CommonUtilities.getInstance().getServiceProperties(context, "locator_services.properties");
            requestURL = properties.getProperty("GET_BRAND_BY_USER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when the lookup above failed, so getBrands receives whatever URL value
        // was left.
        return mzpdiManager.getBrands(requestURL);

    }

    @Override
    public void onPostExecute(MizeResponse mizeResponse) {
        super.onPostExecute(mizeResponse);
    }
}
