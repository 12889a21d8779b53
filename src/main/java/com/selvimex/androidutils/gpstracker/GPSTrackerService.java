/*
 * Started, unbound service that requests updates from every enabled provider and passes each fix
 * to GPSHandler's cache. Each start command replaces earlier requests using the intent's interval
 * and distance, and onDestroy removes them.
 */
package com.selvimex.androidutils.gpstracker;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Keeps GPSHandler's current location fresh while tracking is switched on.
 */
public class GPSTrackerService extends Service implements LocationListener {
    /**
     * Extra keys shared with GPSHandler.startGPSTracker.
     */
    static final String EXTRA_MIN_DISTANCE = "minDistance";
    static final String EXTRA_INTERVAL = "interval";

    private LocationManager locationManager;

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts this sticky service, so defaults of 0 m and
        // 60000 ms apply.
        long minDistance = intent != null ? intent.getLongExtra(EXTRA_MIN_DISTANCE, 0L) : 0L;
        long interval = intent != null ? intent.getLongExtra(EXTRA_INTERVAL, 60000L) : 60000L;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Drops the previous registration so repeated starts don't stack listeners.
        locationManager.removeUpdates(this);
        try {
            // Every enabled provider, passive included, is registered, so fixes may come from
            // several.
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, interval, minDistance, this);
            }
        } catch (SecurityException e) {
            // Without permission the service stops itself.
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null, so the service cannot be bound.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        GPSHandler.getInstance().setCurrentLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
