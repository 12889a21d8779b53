/*
 * Posts a body taken from the bundle to a URL also taken from the bundle, in the background, and
 * returns the parsed response; it has no fixed endpoint of its own.
 */
package com.selvimex.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;

public class ShipmentTrackingConfirmAsyncTaskPost extends AsyncTaskManager {

    private Context sListener;
    Bundle bundle = null;

    public ShipmentTrackingConfirmAsyncTaskPost(AppCompatActivity sListener, Bundle cBundle, AsyncTaskListener taskListener){
        super(sListener, cBundle, taskListener);
        this.sListener = sListener;
        // Kept in this class's own field, which getDetails reads.
        this.bundle = cBundle;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getDetails();
    }

    private MizeResponse getDetails() {
        try {
            // A null bundle skips the request and gives a null result.
            if(bundle != null) {
                MZNetworkResponse mizeNetworkResponse;
                // Both values come straight from the bundle; a missing "URL" key gives null, the
                // request is still tried, and any exception it causes is logged below.
                String serviceURL = bundle.getString("URL");
                String postString = bundle.getString("postString");
                mizeNetworkResponse = ServiceManager.getInstance().getNetworkResponse(serviceURL,
                        "POST", null, postString);

                JSONParser<Map> parser = new JSONParser<Map>();
                MizeResponse mizeDomain = parser.covertJsonToDomain(mizeNetworkResponse.getData());

                return mizeDomain;
            }
        }
        catch (Exception e)
        {
            // Every failure becomes a null result after its message is logged, or "null" when it
            // has none.
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
