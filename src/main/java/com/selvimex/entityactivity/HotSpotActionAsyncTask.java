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
 * Posts an activity action (tag or share) in "postString" to the service path in "service_url";
 * it returns null when no path is given or the call fails.
 */
public class HotSpotActionAsyncTask extends AsyncTaskManager {

    public HotSpotActionAsyncTask(AppCompatActivity context, Bundle bundle, AsyncTaskListener listener) {
        super(context, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        MizeResponse res = null;
        try {
            String url = bundle.getString("service_url");
            if (url != null) {
                String encode = CommonUtilities.getInstance().getEncodedJson(bundle.getString("postString"));
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", null, encode);
                res = new JSONParser<>().covertJsonToDomain(response.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
