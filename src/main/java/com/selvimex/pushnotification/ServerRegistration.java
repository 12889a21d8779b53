/*
 * Sends a device registration request: registerTokenWithServer builds a JSON body with the device
 * key, UID and OS, passes it in a Bundle to ServerRegistrationManager, and, as that task's
 * AsyncTaskListener, forwards its start, progress and completion to a ServerRegistrationListener.
 */
package com.selvimex.pushnotification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class ServerRegistration implements AsyncTaskListener, PushNotificationConstants {

    ServerRegistrationListener serverRegistrationListener;

    public ServerRegistration(ServerRegistrationListener serverRegistrationListener){
        this.serverRegistrationListener = serverRegistrationListener;
    }

    public void registerTokenWithServer(AppCompatActivity context,String deviceKey, String deviceUDID, String deviceOS){
        String postData = getConstructedPostData(deviceKey, deviceUDID, deviceOS);
        // A null argument skips the request with no callback, so the listener hears nothing.
        if( context != null && deviceKey != null && deviceUDID != null && deviceOS != null ){
            Bundle bundle = new Bundle();
            bundle.putString(POST_DATA, postData);
            ServerRegistrationManager serverRegistrationManager = new ServerRegistrationManager(context, bundle, this);
            serverRegistrationManager.execute();
        }
    }

    private String getConstructedPostData(String deviceKey,String deviceUDID,String deviceOS){
        // Same layout as de-registration; for key k1, UDID u1 and OS android it is
        // {"deviceKey":"k1","deviceUID":"u1","deviceOS":"android"}.
        return "{\"deviceKey\":\"" + deviceKey + "\",\"deviceUID\":\"" + deviceUDID + "\",\"deviceOS\":\"" + deviceOS + "\"}";
    }

    @Override
    public void OnTaskStarted() {
        serverRegistrationListener.onServerRegistrationStarted();
    }

    @Override
    public void OnTaskInProgress(int i) {
        // The progress value is dropped.
        serverRegistrationListener.onServerRegistrationInProgress();
    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        serverRegistrationListener.onServerRegistrationCompleted(mizeResponse);
    }
}
