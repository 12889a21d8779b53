/*
 * Body of the delete request; NotificationsDeleteTask serializes it with Gson into a
 * wqNotificationIds array naming the notifications to remove.
 */
package com.selvimex.pushnotification.notificationrequest;

import java.io.Serializable;

public class NotificationsDeleteList implements Serializable {

    private String[] wqNotificationIds;

    public String[] getWqNotificationIds() {
        return wqNotificationIds;
    }

    public void setWqNotificationIds(String[] wqNotificationIds) {
        this.wqNotificationIds = wqNotificationIds;
    }
}
