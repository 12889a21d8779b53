/*
 * Forwards a read or unread change. markNotificationsReadUnRead serializes the status and ids with
 * Gson and starts a NotificationsRequestTask under the read-unread URL key, with this object as
 * its listener. Each AsyncTaskListener callback goes on to the NotificationsReadUnReadTaskListener
 * given at construction.
 */
package com.selvimex.pushnotification.notificationsreadunread;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pushnotification.NotificationsRequestTask;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.notificationrequest.NotificationsReadUnRead;

public class NotificationsReadUnReadTask implements AsyncTaskListener {

    private final NotificationsReadUnReadTaskListener listener;

    public NotificationsReadUnReadTask(NotificationsReadUnReadTaskListener listener) {
        this.listener = listener;
    }

    public void markNotificationsReadUnRead(Activity activity, Bundle bundle, NotificationsReadUnRead request) {
        // Query parameters are null, so the status and ids travel only in the POST body.
        new NotificationsRequestTask(activity, bundle, this, PushNotificationConstants.NOTIFICATIONS_READ_UNREAD_URL,
                new Gson().toJson(request), null).execute();
    }

    @Override
    public void OnTaskStarted() {
        listener.onNotificationsReadUnReadTaskStarted();
    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        listener.onNotificationsReadUnReadTaskCompleted(result);
    }

    @Override
    public void OnTaskInProgress(int progress) {
        // The progress value is dropped because the listener's method takes none.
        listener.onNotificationsReadUnReadTaskProgress();
    }
}
