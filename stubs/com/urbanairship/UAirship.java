// Stand-in for the Urban Airship SDK (UAirship): takeOff makes the shared instance and its push manager.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship shared;
    private final PushManager pushManager;

    private UAirship(Application application) { pushManager = new PushManager(application); }

    public static synchronized void takeOff(Application application) {
        if (shared == null) shared = new UAirship(application);
    }

    public static synchronized UAirship shared() {
        if (shared == null) throw new IllegalStateException("Take off must be called before shared()");
        return shared;
    }

    public PushManager getPushManager() { return pushManager; }
}
