/*
 * Latitude and longitude pair with no setters; Serializable so it can travel in a Bundle or
 * Intent.
 */
package com.selvimex.androidutils.gpstracker;

import java.io.Serializable;

/**
 * A geocoded coordinate pair.
 */
public class LatLong implements Serializable {
    private double latitude;
    private double longitude;

    public LatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
