/*
 * Starts business-entity lookups and translates task callbacks for a BusinessEntityListener. Each
 * getBusinessEntity call creates and executes a new BusinessEntityAsyncTaskManager with this
 * object as listener, and the three-argument form adds the isParts flag. On completion the
 * listener first gets the raw response. When the status is SUCCESS it then also gets the first
 * returned item as a BusinessEntity.
 */
package com.selvimex.businessentity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveBusinessEntity implements AsyncTaskListener {

    BusinessEntityListener businessEntityListener;

    public RetrieveBusinessEntity(BusinessEntityListener businessEntityListener) {
        this.businessEntityListener = businessEntityListener;
    }

    public void getBusinessEntity(Activity activity, Bundle bundle) {
        BusinessEntityAsyncTaskManager asyncTaskManager = new BusinessEntityAsyncTaskManager(activity, bundle, this);
        asyncTaskManager.execute();

    }

    public void getBusinessEntity(Activity activity, Bundle bundle, boolean isParts) {
        BusinessEntityAsyncTaskManager asyncTaskManager = new BusinessEntityAsyncTaskManager(activity, bundle, this, isParts);
        asyncTaskManager.execute();

    }

    @Override
    public void OnTaskStarted() {
        businessEntityListener.onBusinessEntityTaskStarted();

    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        // Sent before any checks, so the listener sees every result, null included.
        businessEntityListener.onBusinessEntityTaskCompleted(result);
        if(result != null && result.getMeta() !=null && result.getItems() != null) {
            // The status comparison ignores case, so "success" also qualifies.
            if(result.getMeta().getStatus() != null && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                // Items are serialized back to JSON text so org.json can index them; a non-array
                // value makes the JSONArray constructor throw a JSONException, which is only
                // printed.
                String response = new Gson().toJson(result.getItems());
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    // Only element 0 is decoded: for items [{a},{b}] the listener gets a
                    // BusinessEntity built from {a}, and an empty array yields no second callback.
                    if(jsonArray.length() > 0) {
                        JSONObject itemsJson =  jsonArray.getJSONObject(0);
                        if(itemsJson != null) {
                            BusinessEntity business = new Gson().fromJson(itemsJson.toString(), BusinessEntity.class);
                            businessEntityListener.onBusinessEntityTaskCompleted(business);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void OnTaskInProgress(int progress) {

    }
}
