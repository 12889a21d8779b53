/*
 * Customises the default cluster renderer so each single marker built for a MapClusterItem gets
 * the item's title and, when present, its type code as the snippet, and carries the item itself as
 * its tag. Clusters of several items are still drawn by the default renderer.
 */
package com.selvimex.androidutils.map.mapclustering;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Renders locator items as markers titled with the location name and its type.
 */
public class CustomMapClusterRenderer<T extends ClusterItem> extends DefaultClusterRenderer<T> {

    public CustomMapClusterRenderer(AppCompatActivity activity, GoogleMap map, ClusterManager<T> clusterManager) {
        super(activity, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        // Items of any other ClusterItem type keep the marker options the default renderer gives
        // them.
        if (item instanceof MapClusterItem) {
            MapClusterItem location = (MapClusterItem) item;
            markerOptions.title(location.getmTitle());
            // A null type code leaves the snippet unset rather than setting an empty one.
            if (location.getmTypeCode() != null) {
                markerOptions.snippet(location.getmTypeCode());
            }
        }
    }

    @Override
    protected void onClusterItemRendered(T item, Marker marker) {
        marker.setTag(item); // the locator's info window opens the item its marker carries
    }
}
