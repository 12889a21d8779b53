package com.selvimex.entityactivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

/**
 * Posts "POST_DATA" to "SERVICE_URL" to read the email templates (notifications) of an entity, or
 * one template filled for it; it returns null when no URL is given or the call fails.
 */
public class RetrieveEmailNotificationsAsyncTask extends AsyncTaskManager {

    public RetrieveEmailNotificationsAsyncTask(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress) {
        super(context, bundle, listener, hideProgress);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse res = null;
        try {
            String url = bundle.getString("SERVICE_URL");
            if (url != null) {
                String encode = CommonUtilities.getInstance().getEncodedJson(bundle.getString("POST_DATA"));
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, encode);
                res = new JSONParser<>().covertJsonToDomain(response.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
