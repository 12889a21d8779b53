/*
 * Saves a warranty claim in the background by posting the JSON string given at construction to one
 * of three endpoints. The string is parsed into a ServiceEntity only to read its status: Paid, KBT
 * Paid or KBT Denied in any letter case goes to the view-save endpoint. Any other status goes to
 * the customer claim save endpoint when the user holds the Claim_Customer_Save role, and to the
 * plain claim save endpoint otherwise. The original string is posted unchanged with no query
 * parameters, and the reply is converted to a MizeResponse for the listener.
 */
package com.selvimex.warrantyclaims.asynctask;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;

public class WarrantySaveAsyncTaskPost extends AsyncTaskManager {
    private Context sListener;
    private String domainJsonStr;
    /**
     * Filled from the JSON on each run; only its entity status is read.
     */
    ServiceEntity serviceEntity;
    public WarrantySaveAsyncTaskPost(AppCompatActivity sListener,String domainJsonStr, Bundle bundle,
                                     AsyncTaskListener listener) {
        super(sListener, bundle, listener);
        this.sListener = sListener;
        this.domainJsonStr = domainJsonStr;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        return getProductDetails();
    }

    private MizeResponse getProductDetails() {
        MizeResponse responseDomain = null;
        try {

            // A null string parses to null, which skips the status branch and routes by role;
            // malformed JSON throws, so no request is sent and null is returned.
            serviceEntity = new Gson().fromJson(domainJsonStr,ServiceEntity.class);
            MZNetworkResponse response;
            JSONParser parserObj;
            // Paid or denied claims are saved through the view-save endpoint
            if (serviceEntity != null && serviceEntity.getEntityStatus() != null
                    && (serviceEntity.getEntityStatus().equalsIgnoreCase("Paid") || serviceEntity.getEntityStatus().equalsIgnoreCase("KBT Paid") ||serviceEntity.getEntityStatus().equalsIgnoreCase("KBT Denied"))) {
                response = ServiceManager.getInstance().getNetworkResponse("/claim/viewsave", "POST", null, domainJsonStr);
                parserObj = new JSONParser();
                responseDomain = parserObj.covertJsonToDomain(response.getData());
                return responseDomain;

            } else if (AccessControlManager.getInstance().isUserRoleExist(context, "Claim_Customer_Save")) {
                response = ServiceManager.getInstance().getNetworkResponse("/customerclaim/save", "POST", null, domainJsonStr);
                parserObj = new JSONParser();
                responseDomain = parserObj.covertJsonToDomain(response.getData());
                return responseDomain;
            } else {
                response = ServiceManager.getInstance().getNetworkResponse("/claim/save", "POST", null, domainJsonStr);
                parserObj = new JSONParser();
                responseDomain = parserObj.covertJsonToDomain(response.getData());
                return responseDomain;

            }


        } catch (Exception e) {
            // Parse or network errors return null to the listener; an exception with no message is
            // logged as "null".
            Log.e("Exception", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
