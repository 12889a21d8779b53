package com.selvimex.pushnotification.notificationsretrieve;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pushnotification.NotificationsRequestTask;
import com.selvimex.pushnotification.PushNotificationConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the notifications of the entity named "entityName" in the bundle.
 */
public class GetNotificationsList {

    public void getNotificationsList(Activity activity, Bundle bundle, int pageIndex, int pageSize,
                                     final NotificationsRetrieveTaskListener listener) {
        JsonObject request = new JsonObject();
        request.addProperty("entityName", bundle.getString("entityName"));
        Map<String, String> query = new HashMap<>();
        query.put("pageIndex", String.valueOf(pageIndex));
        query.put("pageSize", String.valueOf(pageSize));
        new NotificationsRequestTask(activity, bundle, new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                listener.onNotificationsRetrieveTaskStarted();
            }

            @Override
            public void OnTaskCompleted(MizeResponse result) {
                listener.onNotificationsRetrieveTaskCompleted(result);
            }

            @Override
            public void OnTaskInProgress(int progress) {
                listener.onNotificationsRetrieveTaskProgress(progress);
            }
        }, PushNotificationConstants.NOTIFICATIONS_RETRIEVE_URL, request.toString(), query).execute();
    }
}
