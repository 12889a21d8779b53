/*
 * Callback contract for a notifications retrieval task: start, progress percentage, then the
 * server response on completion.
 */
package com.selvimex.pushnotification.notificationsretrieve;

import com.selvimex.domain.MizeResponse;

public interface NotificationsRetrieveTaskListener {

    void onNotificationsRetrieveTaskStarted();

    void onNotificationsRetrieveTaskProgress(int progress);

    void onNotificationsRetrieveTaskCompleted(MizeResponse mizeResponse);
}
