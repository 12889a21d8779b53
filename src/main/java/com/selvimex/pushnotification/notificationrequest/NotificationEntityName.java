/*
 * Request body for the notification count call; NotificationsCountTask turns it into JSON with
 * Gson as an entityName property.
 */
package com.selvimex.pushnotification.notificationrequest;

import java.io.Serializable;

public class NotificationEntityName implements Serializable {

    private String entityName;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
