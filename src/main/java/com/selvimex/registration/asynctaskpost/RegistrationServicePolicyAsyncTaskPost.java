/*
 * Posts the registration JSON under registrationObj to a policy retrieval endpoint whose path
 * comes from configuration, then parses the reply into a MizeResponse with JSONParser. The path is
 * read from the RegistrationSpecsMeta properties when that singleton and its properties exist, and
 * otherwise from RegistrationSpecs. A missing body, missing properties or a missing
 * get.registration.policy.retrieve entry leaves the result null without any request.
 */
package com.selvimex.registration.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Properties;

public class RegistrationServicePolicyAsyncTaskPost extends AsyncTaskManager {

    public RegistrationServicePolicyAsyncTaskPost(AppCompatActivity currentActivity,
                                                  Bundle objBundle,
                                                  AsyncTaskListener objAsynctaskListener) {
        super(currentActivity, objBundle,
                objAsynctaskListener);
    }

    @Override
    protected MizeResponse doInBackground(Void... arg0) {
        MizeResponse domain = null;
        String bodyString = bundle.getString("registrationObj");

        if (bodyString != null) {
            try {

                Properties properties = null;
                String serviceURL = null;

                // get meta information if it's available
                if (RegistrationSpecsMeta.getInstance() != null && RegistrationSpecsMeta.getInstance().registration_service_properties != null) {
                    // Meta properties take precedence; the fallback is used only when the meta
                    // instance or its properties are null, not when they merely lack the policy
                    // key, in which case no request is sent.
                    properties = RegistrationSpecsMeta.getInstance().registration_service_properties;
                } else {
                    // get defaults information
                    properties = RegistrationSpecs.getInstance().registration_service_properties;
                }

                // look up the policy retrieve service URL
                if (properties != null) {
                    serviceURL = properties
                            .getProperty("get.registration.policy.retrieve");

                    if (serviceURL != null) {
                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(serviceURL,
                                "POST", null, bodyString);

                        JSONParser<Object> parser = new JSONParser<>();
                        domain = parser.covertJsonToDomain(response.getData());
                    }
                }

            } catch (JsonSyntaxException e) {
                // Only JSON syntax errors are caught; network or other exceptions propagate out of
                // doInBackground.
                e.printStackTrace();
            }
        }
        return domain;
    }

}
