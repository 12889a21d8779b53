package com.selvimex.channelconnect.common;

import models.NotificationItem;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Keeps the fetched child notifications of each stacked group (by entity code) and whether the
 * stacked list shows unread notifications only.
 */
public class StackNotificationHelper {

    private static final StackNotificationHelper instance = new StackNotificationHelper();
    private HashMap<String, LinkedList<NotificationItem>> childNotificationMap;
    private boolean unreadFilterEnabled;

    public static StackNotificationHelper getInstance() {
        return instance;
    }

    public HashMap<String, LinkedList<NotificationItem>> getChildNotificationMap() {
        return childNotificationMap;
    }

    public void setChildNotificationMap(HashMap<String, LinkedList<NotificationItem>> childNotificationMap) {
        this.childNotificationMap = childNotificationMap;
    }

    public boolean isUnreadFilterEnabled() {
        return unreadFilterEnabled;
    }

    public void setUnreadFilterEnabled(boolean unreadFilterEnabled) {
        this.unreadFilterEnabled = unreadFilterEnabled;
    }
}
