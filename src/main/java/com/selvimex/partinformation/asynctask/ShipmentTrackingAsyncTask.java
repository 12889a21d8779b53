/*
 * Retrieves shipment tracking details in the background with a GET to the bundle's serviceURL. It
 * passes the entity code and type from the bundle plus fixed id and retrieveItems values, and
 * returns the data parsed by JSONParser as the task's MizeResponse.
 */
package com.selvimex.partinformation.asynctask;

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

public class ShipmentTrackingAsyncTask extends AsyncTaskManager {

    private Context sListener;

    public ShipmentTrackingAsyncTask(AppCompatActivity fragActivity, Bundle bundle, AsyncTaskListener asyncTaskListener) {
        super(fragActivity, bundle, asyncTaskListener);
        this.sListener = fragActivity;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getShipmentTrackingDetails();
    }


    /**
     * function calling for Shipment Tracking Details
     */
    private MizeResponse getShipmentTrackingDetails(){
        try {

            // A null bundle skips the request and returns null.
            if(bundle!=null){
                // A missing serviceURL is still passed on, as null.
                String serviceUrl = bundle.getString("serviceURL");

                Map<String, String> queryParams = new HashMap<String, String>();
                queryParams.put("entityCode",bundle.getString("entityCode"));
                queryParams.put("entityType",bundle.getString("entityType"));
                // id is always sent as the literal string undefined and retrieveItems as Y; only
                // entityCode and entityType vary per call.
                queryParams.put("id","undefined");
                queryParams.put("retrieveItems","Y");

                MZNetworkResponse networkResponse = ServiceManager.getInstance().getNetworkResponse(serviceUrl,"GET",queryParams,null);

                JSONParser<Object> jsonParser = new JSONParser<Object>();
                // A null network response throws here and ends in the catch below with a null
                // result.
                return jsonParser.covertJsonToDomain(networkResponse.getData());
            }
        } catch (Exception e) {
            // Log.e needs a non-null message, so a null exception message is logged as "null".
            Log.e("Exception",String.valueOf(e.getMessage()));
        }
        return null;
    }

}
