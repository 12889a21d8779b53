/*
 * Looks up policy information for a type and code pair with a GET request whose path is read from
 * the "retrieving.policyinformation" key in registration_services.properties. The bundle must hold
 * both "type" and "code", and the reply body is parsed into a MizeResponse. A missing key, a
 * missing property or any exception leaves the result null.
 */
package com.selvimex.productinformation.asynctask;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ProdInfoPolicyAsyncTaskPost extends AsyncTaskManager {

    public ProdInfoPolicyAsyncTaskPost(AppCompatActivity sListener,Bundle mBundle,AsyncTaskListener listener) {
        super(sListener, mBundle, listener);
    }


    @Override
    protected MizeResponse doInBackground(Void... voids) {
        if (bundle != null && bundle.getString("type") != null && bundle.getString("code") != null) {
            String  retrivePolicyInformationUrl = null;
            try {
                Properties retrivePolicyInformation = CommonUtilities.getInstance().getServiceProperties(context,
                        "registration_services.properties");
                String retrivingPolicyInformation = retrivePolicyInformation.getProperty("retrieving.policyinformation");
                // There is no default path here, so a missing property ends the task before any
                // request is made.
                if (retrivingPolicyInformation != null) {
                    retrivePolicyInformationUrl = retrivingPolicyInformation;
                } else {
                    return null;
                }

                Map<String, String> query = new HashMap<>();
                query.put("type", bundle.getString("type"));
                query.put("code", bundle.getString("code"));
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(retrivePolicyInformationUrl, "GET",
                        query, null);
                JSONParser<?> jsonParser = new JSONParser<>();
                return jsonParser.covertJsonToDomain(response.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }
}
