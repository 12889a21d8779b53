/*
 * Sends a device de-registration request: deRegisterTokenWithServer builds a JSON body, hands it
 * to ServerDeRegistrationManager in a Bundle, and, as that task's AsyncTaskListener, forwards each
 * callback to a ServerDeRegistrationListener.
 */
package com.selvimex.pushnotification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.domain.MizeResponse;

public class ServerDeRegistration implements AsyncTaskListener, PushNotificationConstants {

    ServerDeRegistrationListener serverDeRegistrationListener;

    public ServerDeRegistration(ServerDeRegistrationListener serverDeRegistrationListener){
        this.serverDeRegistrationListener = serverDeRegistrationListener;
    }

    public void deRegisterTokenWithServer(AppCompatActivity context,String deviceKey, String deviceUDID, String deviceOS){
        String postData = getConstructedPostData(deviceKey, deviceUDID, deviceOS);
        // If any argument is null nothing is sent and no listener callback fires, so the caller
        // gets no signal.
        if(context != null && deviceKey != null && deviceUDID != null && deviceOS != null) {
            Bundle bundle = new Bundle();
            bundle.putString(POST_DATA, postData);
            ServerDeRegistrationManager serverDeRegistrationManager = new ServerDeRegistrationManager(context, bundle, this);
            serverDeRegistrationManager.execute();
        }
    }

    private String getConstructedPostData(String deviceKey,String deviceUDID,String deviceOS){
        // For deviceKey k1, deviceUDID u1 and deviceOS android this gives
        // {"deviceKey":"k1","deviceUID":"u1","deviceOS":"android"}; note the field name deviceUID.
        return "{\"deviceKey\":\"" + deviceKey + "\",\"deviceUID\":\"" + deviceUDID + "\",\"deviceOS\":\"" + deviceOS + "\"}";
    }

    @Override
    public void OnTaskStarted() {
        serverDeRegistrationListener.onServerDeRegistrationStarted();
    }

    @Override
    public void OnTaskInProgress(int i) {
        serverDeRegistrationListener.onServerDeRegistrationInProgress();
    }

    @Override
    public void OnTaskCompleted(MizeResponse mizeResponse) {
        serverDeRegistrationListener.onServerDeRegistrationCompleted(mizeResponse);
    }
}
