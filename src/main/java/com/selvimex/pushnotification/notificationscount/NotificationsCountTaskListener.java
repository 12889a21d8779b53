/*
 * Receives the start, progress and completion of a count request from NotificationsCountTask.
 */
package com.selvimex.pushnotification.notificationscount;

import com.selvimex.domain.MizeResponse;

public interface NotificationsCountTaskListener {

    void onNotificationsCountTaskStarted();

    void onNotificationsCountTaskProgress();

    void onNotificationsCountTaskCompleted(MizeResponse mizeResponse);
}
