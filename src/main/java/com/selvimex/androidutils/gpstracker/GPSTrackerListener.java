/*
 * Callback for a one-shot position; the location is null when no fix could be had.
 */
package com.selvimex.androidutils.gpstracker;

import android.location.Location;

public interface GPSTrackerListener {
    void onLocationFetched(Location location);
}
