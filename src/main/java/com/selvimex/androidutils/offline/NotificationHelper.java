package com.selvimex.androidutils.offline;

public class NotificationHelper {
}
