/*
 * Single shared location helper that caches the newest fix. GPSTrackerService feeds the cache
 * through setCurrentLocation, and providers' last-known fixes refresh it whenever an application
 * context has been stored. Only the activity overload of getCurrentLocation and startGPSTracker
 * store that context, so before either the plain getter returns the cache untouched. One-shot
 * requests fall back to a single update delivered on the main looper, geocoding runs inline or on
 * an AsyncTask, and tracking starts or stops the service with its distance and interval extras.
 */
package com.selvimex.androidutils.gpstracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Location helper: last known position, one-shot fixes, address geocoding and the tracking
 * service.
 */
public class GPSHandler {
    /**
     * Created lazily; the synchronized getter keeps concurrent first calls from making two.
     */
    private static GPSHandler instance;
    /**
     * The application context, so keeping it holds no activity alive.
     */
    private Context appContext;
    private Location currentLocation;

    public static synchronized GPSHandler getInstance() {
        if (instance == null) {
            instance = new GPSHandler();
        }
        return instance;
    }

    void setCurrentLocation(Location location) {
        // Null fixes are ignored, so the cache never returns to null once set.
        if (location != null) {
            currentLocation = location;
        }
    }

    /**
     * The freshest fix seen so far, else the newest last-known fix of any provider; null if none.
     */
    @SuppressLint("MissingPermission")
    public Location getCurrentLocation() {
        // Without a stored context the cache is returned as is.
        if (appContext != null) {
            LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            try {
                for (String provider : manager.getProviders(true)) {
                    Location last = manager.getLastKnownLocation(provider);
                    // A provider's fix replaces the cache only if newer, e.g. cache time 1000, GPS
                    // 1500, network 1200 keeps GPS in either order.
                    if (last != null && (currentLocation == null || last.getTime() > currentLocation.getTime())) {
                        currentLocation = last;
                    }
                }
            } catch (SecurityException e) {
                // Without location permission the cache is kept and returned.
                e.printStackTrace();
            }
        }
        return currentLocation;
    }

    /**
     * Reports the last known fix at once when there is one, else the next fix of the first
     * enabled provider other than the passive one (null when there is none).
     */
    @SuppressLint("MissingPermission")
    public void getCurrentLocation(AppCompatActivity activity, final GPSTrackerListener listener) {
        appContext = activity.getApplicationContext();
        // Also refreshes the cache with the context just stored; a fix found here may be old, as
        // its age isn't checked.
        Location known = getCurrentLocation();
        if (known != null) {
            listener.onLocationFetched(known);
            return;
        }
        LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>(manager.getProviders(true));
        // The passive provider only relays fixes other requests produce, so asking it for one may
        // never answer.
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            listener.onLocationFetched(null);
            return;
        }
        try {
            // Uses the first remaining provider in the manager's order, with callbacks on the main
            // looper so the listener may touch views.
            manager.requestSingleUpdate(providers.get(0), new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Caching the fix lets later calls return it at once.
                    setCurrentLocation(location);
                    listener.onLocationFetched(location);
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
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without permission the listener still gets an answer, null.
            listener.onLocationFetched(null);
        }
    }

    /**
     * Geocodes an address on the calling thread; null when it can't be resolved.
     */
    public LatLong getlatLong(Context context, String address) {
        // A null address or missing geocoder backend returns null without a lookup.
        if (address == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for at most one match; this blocks while geocoding, so call it off the main
            // thread as fetchLatLong does.
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            if (found != null && !found.isEmpty()) {
                return new LatLong(found.get(0).getLatitude(), found.get(0).getLongitude());
            }
        } catch (Exception e) {
            // Any failure, such as a network error, ends as null.
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    public void fetchLatLong(final Context context, final String address, final LocationFetchListener listener) {
        // Geocodes off the main thread and delivers the result, null included, on the main thread.
        new AsyncTask<Void, Void, LatLong>() {
            @Override
            protected LatLong doInBackground(Void... voids) {
                return getlatLong(context, address);
            }

            @Override
            protected void onPostExecute(LatLong latLong) {
                listener.onLocationFetched(latLong);
            }
        }.execute();
    }

    public void startGPSTracker(Activity activity, long minDistance, long interval) {
        appContext = activity.getApplicationContext();
        // Read by GPSTrackerService.onStartCommand and passed to requestLocationUpdates as metres
        // and milliseconds.
        Intent intent = new Intent(activity, GPSTrackerService.class);
        intent.putExtra(GPSTrackerService.EXTRA_MIN_DISTANCE, minDistance);
        intent.putExtra(GPSTrackerService.EXTRA_INTERVAL, interval);
        // Starting again re-registers with the new values, since the service first removes its old
        // updates.
        activity.startService(intent);
    }

    public void stopGPSTracker(Activity activity) {
        // The service removes its updates in onDestroy; the cached fix stays.
        activity.stopService(new Intent(activity, GPSTrackerService.class));
    }
}
