package com.selvimex.syncengine;

import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives the results an intent service sends back; callers override onReceiveResult.
 */
public class IntentServiceListener extends ResultReceiver {

    public IntentServiceListener(Handler handler) {
        super(handler);
    }
}
