/*
 * Keeps one shared instance whose methods read the active network from the connectivity service
 * and the GPS provider state from the location service. The three network checks go through one
 * helper that yields null for a null context, a missing service or no active network, so each of
 * them answers false then. The GPS dialog check returns at once and shows its dialog without
 * waiting, so a false answer means the caller must stop and ask again after the user has had the
 * chance to turn GPS on.
 */
package com.selvimex.androidutils.networkconnection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Answers questions about the device's connection and location services.
 */
public class ConnectionManager {

    private static ConnectionManager instance = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return instance;
    }

    /**
     * Null for a null context, a missing connectivity service or no active network.
     */
    private NetworkInfo activeNetwork(Context context) {
        if (context == null)
            return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isInternetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public boolean isWifiEnabled(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only a connected network of the Wi-Fi type counts; a connected mobile network or no
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the data would go over a mobile network, where the user is asked before large
     * downloads.
     */
    public boolean isCellularNetworkNotificationRequired(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected Wi-Fi network gives false here, so mobile data is reported only while it is
        // the active network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns whether GPS is on. When it is off, asks (with the bundle's "title", "message",
     * "button_one" and "button_two") whether to open the location settings.
     */
    public boolean isGpsEnableDialog(final Activity activity, Bundle bundle) {
        // When GPS is on no dialog is shown and the bundle is not read.
        if (isGpsEnable(activity))
            return true;
        // The bundle must be non-null once GPS is off; a missing key gives a null text. The dialog
        // is shown without blocking, so false is returned while it is still open.
        new AlertDialog.Builder(activity)
                .setTitle(bundle.getString("title"))
                .setMessage(bundle.getString("message"))
                .setPositiveButton(bundle.getString("button_one"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only opens the system location settings; the caller is not told when the
                        // user comes back, so it must check again.
                        displayLocationSettingsRequest(activity);
                    }
                })
                .setNegativeButton(bundle.getString("button_two"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
        return false;
    }

    public void displayLocationSettingsRequest(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
