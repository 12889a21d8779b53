/*
 * Immutable point for the marker clusterer: the position is built once from the given coordinates
 * and returned by getPosition, while the title and type code are read by the renderer in this
 * package and the snippet is open to any caller.
 */
package com.selvimex.androidutils.map.mapclustering;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A location on the locator map: its position, name, details (as JSON, in the snippet) and type.
 */
public class MapClusterItem implements ClusterItem {
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final String mTypeCode;

    public MapClusterItem(double latitude, double longitude, String title, String snippet, String typeCode) {
        this.mPosition = new LatLng(latitude, longitude);
        this.mTitle = title;
        this.mSnippet = snippet;
        this.mTypeCode = typeCode;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    String getmTitle() {
        return mTitle;
    }

    public String getmSnippet() {
        return mSnippet;
    }

    String getmTypeCode() {
        return mTypeCode;
    }
}
