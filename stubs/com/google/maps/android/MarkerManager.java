// Stand-in for android-maps-utils (MarkerManager): the map's info-window adapter; the default window is used.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerManager implements GoogleMap.InfoWindowAdapter {
    @Override
    public View getInfoWindow(Marker marker) { return null; }

    @Override
    public View getInfoContents(Marker marker) { return null; }
}
