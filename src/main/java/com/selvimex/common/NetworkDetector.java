/*
 * Keeps static connectivity flags that other classes read directly. startBroadcastReceiver
 * registers one receiver for connectivity changes and replaces any earlier one. Each broadcast
 * refreshes the flags. It then syncs the stored PDI forms through SyncHelper, but only when
 * online, when MainActivity exists and when at least one form group is non-empty.
 */
package com.selvimex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.activity.MainActivity;

import java.util.ArrayList;

/**
 * Follows the device's connectivity. When the connection comes back and stored inspection forms
 * are waiting, they are synced. The sticky broadcast that arrives on registration right after the
 * app starts (isFirstTimeAppLaunch) only records the state.
 */
public class NetworkDetector extends BroadcastReceiver {

    public static final String OFFLINE_NEW_INSPECTION_SYNC = "offline_new_inspection_sync";

    public static boolean isOnline;
    public static boolean isWifi;
    public static boolean isCellularSelected;
    public static boolean isFirstTimeAppLaunch;

    private static NetworkDetector receiver;
    private static Context registeredContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        isOnline = info != null && info.isConnected();
        // isOnline is checked first, so getType is never called on a null network.
        isWifi = isOnline && info.getType() == ConnectivityManager.TYPE_WIFI;

        if (isFirstTimeAppLaunch) {
            isFirstTimeAppLaunch = false;
            // The flag is cleared by the first broadcast, so it must be set before registration
            // for that broadcast to be skipped.
            return;
        }
        if (isOnline && MainActivity.getInstance() != null && isFormsAvailableForAutoSync())
            SyncHelper.syncAll(MainActivity.getInstance(), null, OFFLINE_NEW_INSPECTION_SYNC);
    }

    /**
     * The user is asked before syncing over a mobile network when cellular notification is on.
     */
    public static boolean isCellularNetworkNotificationRequired() {
        // True only for an active non-Wi-Fi connection with the cellular preference set; offline
        // always gives false.
        return isOnline && !isWifi && isCellularSelected;
    }

    public static boolean isFormsAvailableForAutoSync() {
        ArrayList<InspectionForm[]> forms = SyncHelper.getPDIForms(MainActivity.getInstance());
        if (forms == null)
            return false;
        for (InspectionForm[] group : forms) {
            // One non-empty group is enough; a null list, or only null or empty groups, means
            // nothing to sync.
            if (group != null && group.length > 0)
                return true;
        }
        return false;
    }

    public static void registerNetworkDetector(Context context) {
        startBroadcastReceiver(context);
    }

    public static void startBroadcastReceiver(Context context) {
        // Any earlier receiver is removed first, so repeated calls never leave two receivers
        // syncing on the same broadcast.
        unregisterSyncReceiver();
        receiver = new NetworkDetector();
        registeredContext = context;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterSyncReceiver() {
        if (receiver != null && registeredContext != null) {
            try {
                registeredContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        receiver = null;
        registeredContext = null;
    }
}
