/*
 * Posts the bundle's serviceEntityObj string to the SUPPORT_CASUAL_PART_DESC endpoint and returns
 * the reply parsed into a MizeResponse. The bundle, the service properties and the URL are checked
 * in turn, and any one missing, or any caught exception, gives null.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

public class SupportCasualPartDescriptionAsyncTaskPost  extends AsyncTaskManager {

    public SupportCasualPartDescriptionAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... mizeResp) {

        if(bundle!=null)
        {
            // Camel-case key; the value is not null-checked, so an absent entry is posted as a
            // null body.
            String data = bundle.getString("serviceEntityObj");

            try {
                // TODO: if needed use mize logger
                if (SupportSpecs.getInstance().support_service_properties != null) {

                    String url = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_CASUAL_PART_DESC");

                    if(url!=null)
                    {
                        // The JSON in the reply data is converted by JSONParser; any failure here
                        // is caught and printed below.
                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null,data);
                        return new JSONParser().covertJsonToDomain(response.getData());                    }
                }

            } catch (JsonSyntaxException e) {

// TODO: if needed use mize logger
                e.printStackTrace();

            } catch (Exception e) {

// TODO: if needed use mize logger
                e.printStackTrace();
            }
        }

        // Null signals that no response was obtained, for whatever reason.
        return null;
    }
}
