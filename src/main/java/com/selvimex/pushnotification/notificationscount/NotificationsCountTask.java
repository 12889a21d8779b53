/*
 * Forwards a notification count request. getNotificationsCount serializes the request with Gson
 * and starts a NotificationsRequestTask under the count URL key, with this object as its listener.
 * The three AsyncTaskListener callbacks are passed on to the NotificationsCountTaskListener given
 * at construction.
 */
package com.selvimex.pushnotification.notificationscount;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pushnotification.NotificationsRequestTask;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.notificationrequest.NotificationEntityName;

public class NotificationsCountTask implements AsyncTaskListener {

    private final NotificationsCountTaskListener listener;

    public NotificationsCountTask(NotificationsCountTaskListener listener) {
        this.listener = listener;
    }

    public void getNotificationsCount(Activity activity, Bundle bundle, NotificationEntityName request) {
        // No query parameters are sent; the JSON body carries the whole request, and each call
        // starts a fresh task.
        new NotificationsRequestTask(activity, bundle, this, PushNotificationConstants.NOTIFICATIONS_COUNT_URL,
                new Gson().toJson(request), null).execute();
    }

    @Override
    public void OnTaskStarted() {
        listener.onNotificationsCountTaskStarted();
    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        listener.onNotificationsCountTaskCompleted(result);
    }

    @Override
    public void OnTaskInProgress(int progress) {
        // The progress value is dropped because the listener's method takes none.
        listener.onNotificationsCountTaskProgress();
    }
}
