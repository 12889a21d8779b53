/*
 * Receives the start, progress and completion of a delete request from NotificationsDeleteTask.
 */
package com.selvimex.pushnotification.notificationsdelete;

import com.selvimex.domain.MizeResponse;

public interface NotificationsDeleteTaskListner {

    void onNotificationsDeleteTaskStarted();

    void onNotificationsDeleteTaskProgress();

    void onNotificationsDeleteTaskCompleted(MizeResponse mizeResponse);
}
