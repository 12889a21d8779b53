/*
 * Body of the read or unread request. NotificationsReadUnReadTask serializes it with Gson, so one
 * notificationStatus applies to every id in wqNotificationIds. Gson's default settings leave a
 * null field out of the JSON.
 */
package com.selvimex.pushnotification.notificationrequest;

import java.io.Serializable;

public class NotificationsReadUnRead implements Serializable {

    private String notificationStatus;
    private String[] wqNotificationIds;

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String[] getWqNotificationIds() {
        return wqNotificationIds;
    }

    public void setWqNotificationIds(String[] wqNotificationIds) {
        this.wqNotificationIds = wqNotificationIds;
    }
}
