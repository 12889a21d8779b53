/*
 * Forwards a delete request. deleteNotifications serializes the id list with Gson and starts a
 * NotificationsRequestTask under the delete URL key, with this object as its listener. Each
 * AsyncTaskListener callback is passed on to the NotificationsDeleteTaskListner given at
 * construction.
 */
package com.selvimex.pushnotification.notificationsdelete;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pushnotification.NotificationsRequestTask;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.notificationrequest.NotificationsDeleteList;

public class NotificationsDeleteTask implements AsyncTaskListener {

    private final NotificationsDeleteTaskListner listener;

    public NotificationsDeleteTask(NotificationsDeleteTaskListner listener) {
        this.listener = listener;
    }

    public void deleteNotifications(Activity activity, Bundle bundle, NotificationsDeleteList request) {
        // Query parameters are null, so the ids travel only in the POST body.
        new NotificationsRequestTask(activity, bundle, this, PushNotificationConstants.NOTIFICATIONS_DELETE_URL,
                new Gson().toJson(request), null).execute();
    }

    @Override
    public void OnTaskStarted() {
        listener.onNotificationsDeleteTaskStarted();
    }

    @Override
    public void OnTaskCompleted(MizeResponse result) {
        listener.onNotificationsDeleteTaskCompleted(result);
    }

    @Override
    public void OnTaskInProgress(int progress) {
        // The progress number is dropped; the listener's progress method takes no argument.
        listener.onNotificationsDeleteTaskProgress();
    }
}
