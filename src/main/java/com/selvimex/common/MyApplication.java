package com.selvimex.common;

/**
 * Tracks whether an activity of the app is in the foreground.
 */
public class MyApplication {

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
