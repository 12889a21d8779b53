/*
 * Builds a notification search and starts it. The JSON body holds the bundle's entityName and an
 * attributes array of name and value filters, and the page index and size go in the query. A
 * NotificationsRequestTask posts it under the retrieve URL key, while an anonymous listener passes
 * each callback, progress value included, on to the caller's listener.
 */
package com.selvimex.pushnotification.notificationsretrieve;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pushnotification.NotificationsRequestTask;
import com.selvimex.pushnotification.PushNotificationConstants;

import java.util.HashMap;
import java.util.Map;

import models.NotificationItem;

/**
 * Loads one page of the notifications of the entity named "entityName" in the bundle.
 */
public class GetNotificationsList {

    public void getNotificationsList(Activity activity, Bundle bundle, int pageIndex, int pageSize,
                                     final NotificationsRetrieveTaskListener listener) {
        // Asks for a page without filters, so the attributes array is sent empty.
        getNotificationsList(activity, bundle, pageIndex, pageSize, listener, false, null, false, null);
    }

    /**
     * With byEntity, only the notifications of the parent's entity code (a stacked group); with
     * unreadOnly, only unread ones; a status narrows to that status.
     */
    public void getNotificationsList(Activity activity, Bundle bundle, int pageIndex, int pageSize,
                                     final NotificationsRetrieveTaskListener listener, boolean byEntity,
                                     NotificationItem parent, boolean unreadOnly, String status) {
        JsonObject request = new JsonObject();
        request.addProperty("entityName", bundle.getString("entityName"));
        JsonArray attributes = new JsonArray();
        // The entity filter needs both byEntity and a non-null parent; byEntity with a null parent
        // quietly adds nothing.
        if (byEntity && parent != null) {
            attributes.add(attribute("entityCode", parent.getEntityCode()));
        }
        // unreadOnly wins over status: with unreadOnly true, any status passed is ignored and only
        // status Unread is sent.
        if (unreadOnly) {
            attributes.add(attribute("status", "Unread"));
        } else if (status != null) {
            attributes.add(attribute("status", status));
        }
        // The attributes array is always present, even when it is empty.
        request.add("attributes", attributes);
        Map<String, String> query = new HashMap<>();
        // Both paging values travel as strings, so pageIndex 2 with pageSize 20 becomes the query
        // values "2" and "20".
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

    /**
     * Builds one {name, value} filter; a null value, such as a missing entity code, becomes a JSON
     * null.
     */
    private static JsonObject attribute(String name, String value) {
        JsonObject attribute = new JsonObject();
        attribute.addProperty("name", name);
        attribute.addProperty("value", value);
        return attribute;
    }
}
