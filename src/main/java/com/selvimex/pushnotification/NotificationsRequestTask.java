/*
 * Posts one notification request. doInBackground looks up the URL for serviceKey through
 * PushNotificationHandler, sends postData with queryParameters as a POST through ServiceManager,
 * and parses the response data with JSONParser into the MizeResponse it returns.
 */
package com.selvimex.pushnotification;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;

/**
 * Posts a notification request to the service named by a key of the push notification service
 * properties, without a progress dialog.
 */
public class NotificationsRequestTask extends AsyncTaskManager {

    private final String serviceKey;
    private final String postData;
    private final Map<String, String> queryParameters;

    public NotificationsRequestTask(Activity activity, Bundle bundle, AsyncTaskListener listener,
                                    String serviceKey, String postData, Map<String, String> queryParameters) {
        super(activity, bundle, listener, true);
        this.serviceKey = serviceKey;
        this.postData = postData;
        this.queryParameters = queryParameters;
    }

    @Override
    protected MizeResponse doInBackground(Void... params) {
        String url = PushNotificationHandler.getInstance().getServiceProperties(context, serviceKey);
        // When no URL is configured for the key, no request is made and the result is null.
        if (url == null) {
            return null;
        }
        MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse(url, "POST", queryParameters, postData);
        // A null network response also yields null, so callers see null both for a missing URL and
        // for a missing response.
        return response == null ? null : new JSONParser<Object>().covertJsonToDomain(response.getData());
    }
}
