/*
 * Receives the start, progress and completion of a read or unread request from
 * NotificationsReadUnReadTask.
 */
package com.selvimex.pushnotification.notificationsreadunread;

import com.selvimex.domain.MizeResponse;

public interface NotificationsReadUnReadTaskListener {

    void onNotificationsReadUnReadTaskStarted();

    void onNotificationsReadUnReadTaskProgress();

    void onNotificationsReadUnReadTaskCompleted(MizeResponse mizeResponse);
}
