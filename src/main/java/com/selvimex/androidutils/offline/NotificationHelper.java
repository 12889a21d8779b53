/*
 * Keeps one builder and one notification id for the helper's lifetime, and every state method
 * changes the builder and reposts it under that id, so calls update a single entry rather than
 * adding new ones. Settings made by earlier calls, such as the title, carry over to later ones.
 */
package com.selvimex.androidutils.offline;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The status-bar notification of one offline page download: started, progress, finished or
 * failed.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "offline_downloads";

    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    private final int notificationId;

    public NotificationHelper(Context context, String title, int notificationId) {
        this.notificationId = notificationId;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android 8.0 on; creating a channel whose id already exists does
            // not add a second one, so each helper can do this.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Offline downloads", NotificationManager.IMPORTANCE_LOW));
        }
        this.builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
    }

    public void notifySaveStarted() {
        // Indeterminate bar and the ongoing flag, so the user cannot swipe the entry away while
        // the download runs.
        builder.setContentText("Downloading").setProgress(0, 0, true).setOngoing(true);
        manager.notify(notificationId, builder.build());
    }

    public void updateText(String title, String text, int progress) {
        if (title != null) {
            builder.setContentTitle(title);
        }
        builder.setContentText(text);
        manager.notify(notificationId, builder.build());
    }

    public void updateProgress(Integer progress, int max, boolean indeterminate) {
        // A null progress is shown as 0; with indeterminate true the bar ignores max and progress.
        builder.setProgress(max, progress == null ? 0 : progress, indeterminate);
        manager.notify(notificationId, builder.build());
    }

    public void notifyFinished(String text) {
        // A progress of 0 of 0, not indeterminate, removes the bar, and dropping the ongoing flag
        // lets the user dismiss it.
        builder.setContentText(text).setProgress(0, 0, false).setOngoing(false).setSmallIcon(android.R.drawable.stat_sys_download_done);
        manager.notify(notificationId, builder.build());
    }

    public void notifyFailure(String text) {
        builder.setContentText(text).setProgress(0, 0, false).setOngoing(false).setSmallIcon(android.R.drawable.stat_notify_error);
        manager.notify(notificationId, builder.build());
    }

    public void stopNotification() {
        // A later notify call with the same id would show the entry again.
        manager.cancel(notificationId);
    }
}
