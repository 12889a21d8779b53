/*
 * Looks up the support user for an email address as a background task. It reads "email" from the
 * bundle and gets the service name stored under SUPPORT_USER_BY_EMAIL in the SupportSpecs
 * properties. It then makes a GET call through ServiceManager with the email as a header and
 * parses the returned data into a MizeResponse. A missing email, missing properties, missing
 * service name or any thrown exception gives null.
 */
package com.selvimex.support.asynctaskpost;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.common.SupportSpecs;

import java.util.HashMap;
import java.util.Map;

public class SupportUserByEmailAsyncTaskPost extends AsyncTaskManager {
    public SupportUserByEmailAsyncTaskPost(AppCompatActivity activity, Bundle bundle, AsyncTaskListener listener) {
        super(activity, bundle, listener);
    }

    @Override
    protected MizeResponse doInBackground(Void... voids) {
        // The bundle is checked for null first, so getString is never called on a null bundle.
        if (bundle != null && bundle.getString("email") != null) {
            try {
                if (SupportSpecs.getInstance().support_service_properties != null) {
                    String user_profile_service_name = SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_USER_BY_EMAIL");
                    if (user_profile_service_name != null) {
                        Map<String, String> headerParams = new HashMap<>();
                        // The email goes in the header map; the last argument of the call is null.
                        headerParams.put("email", bundle.getString("email"));
                        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(user_profile_service_name, "GET", headerParams, null);
                        return new JSONParser<>().covertJsonToDomain(response.getData());
                    }
                }
            } catch (JsonSyntaxException e) {
                // JsonSyntaxException must be caught before the general Exception, or the second
                // catch would make it unreachable and not compile.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every failure path, so callers must handle a null result.
        return null;
    }
}
