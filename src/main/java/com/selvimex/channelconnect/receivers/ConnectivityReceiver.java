/*
 * Refreshes the shared NetworkDetector online and Wi-Fi flags on each connectivity broadcast. It
 * starts a sync of all client metadata only when the device goes from offline to online while a
 * user is logged in.
 */
package com.selvimex.channelconnect.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvimex.CommonUtilities;
import com.selvimex.common.NetworkDetector;
import com.selvimex.syncengine.SyncHandler;

/**
 * Records the connection state; when a signed-in user comes back online, the offline client
 * metadata is synced again.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The previous flag is read before it is overwritten, so further "still connected"
        // broadcasts do not start another sync.
        boolean wasOnline = NetworkDetector.isOnline;
        NetworkDetector.isOnline = info != null && info.isConnected();
        // Because isOnline is checked first, getType is never called on a null network.
        NetworkDetector.isWifi = NetworkDetector.isOnline && info.getType() == ConnectivityManager.TYPE_WIFI;
        if (NetworkDetector.isOnline && !wasOnline && CommonUtilities.getInstance().isLogeedin(context)) {
            SyncHandler.getInstance().syncAllClientMeta(context, "mobile");
        }
    }
}
