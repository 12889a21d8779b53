/*
 * Fetches one warranty claim in the background with a GET to the claim retrieve endpoint, passing
 * the id given at construction as the only query parameter and an empty body. The response data is
 * converted to a MizeResponse and handed back through AsyncTaskManager to the listener; if any
 * exception is thrown, the task yields null.
 */
package com.selvimex.warrantyclaims.asynctask;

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

import java.util.HashMap;
import java.util.Map;

public class WarrantyDetailsAsyncPost extends AsyncTaskManager {
    private Context sListener;
    private String warrantyId;

    public WarrantyDetailsAsyncPost(AppCompatActivity sListener,String warrantyId, Bundle bundle,
                                    AsyncTaskListener listener) {
        super(sListener, bundle, listener);
        this.sListener = sListener;
        this.warrantyId = warrantyId;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }

    /**
     * The parsed response is returned from inside the try block, so the trailing return is reached
     * only after an exception.
     */
    private MizeResponse getProductDetails() {
        MizeResponse responseDomain = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The id is the only query parameter and is put into the map as given, even when null.
            params.put("id", warrantyId);
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse("/claim/retrieve", "GET", params, "");
            JSONParser parserObj = new JSONParser();
            responseDomain = parserObj.covertJsonToDomain(response.getData());
            return responseDomain;

        } catch (Exception e) {
            // Any failure returns null; an exception with no message is logged as "null".
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
