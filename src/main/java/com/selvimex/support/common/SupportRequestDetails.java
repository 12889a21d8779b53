/*
 * Fetches one service request by id through an asynchronous post. On a successful response it
 * turns the first returned item into a ServiceEntity, publishes it as the current entity in
 * SupportProductDetails, and records it among the offline recents as a view.
 */
package com.selvimex.support.common;

import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.Constants;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.domainhandler.SupportProductDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportRequestDetails implements Constants{

    public void getAndSetServiceEntityForSelectedID(String reqId) {
        Bundle args = new Bundle();
        args.putString("id", reqId);
        // Only a non-null result with items and a status of "SUCCESS", in any case, counts as
        // success. Any other non-null result goes to the shared failure handler, and a null result
        // is ignored.
        AsyncTaskListener mCallback = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                // If the result is null, there is no meta to pass to the failure handler.
                if (result != null && result.getItems() != null && result.getMeta().getStatus() != null
                        && result.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                    handleRequestedIdSuccessData(result);
                }
                else if (result != null) {
                    SupportActionHandler.getInstance().handleFailureData(result.getMeta());
                }
            }

            @Override
            public void OnTaskInProgress(int progress) {

            }
        };
        SupportRequestedIdAsynchTaskPost supportRequestedIdAsynchTaskPost =
                new SupportRequestedIdAsynchTaskPost(SupportSpecs.getInstance().getActivityInstance(), args, mCallback);

        // The request runs in the background and its outcome arrives only through the callback
        // above, so nothing after this call may rely on the entity being set.
        supportRequestedIdAsynchTaskPost.execute();
    }

    private void handleRequestedIdSuccessData(MizeResponse result) {
        if (result != null && result.getItems() != null) {
            try {
                ServiceEntity obj_details = null;
                // Items are serialised with Gson and reparsed as a JSON array so the first element
                // can be mapped to ServiceEntity. An empty array throws here and, like any error
                // in this block, is only printed, leaving the current entity unchanged.
                String response = new Gson().toJson(result.getItems());
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String jsonstr = jsonObject.toString();
                obj_details = new Gson().fromJson(jsonstr, ServiceEntity.class);
                SupportProductDetails.getInstance().setServiceEntity(obj_details);
                OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                offlineDataHelper.saveOrUpdateToRecents(SupportSpecs.getInstance().getActivityInstance(),
                        obj_details.getId() +"", SupportSpecs.getInstance()
                                .support_entities_properties.getProperty("support_wq_entity_name"),
                        OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(), new Gson().toJson(obj_details),
                        obj_details.getCreatedDate(), obj_details.getUpdatedDate());
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }
}
