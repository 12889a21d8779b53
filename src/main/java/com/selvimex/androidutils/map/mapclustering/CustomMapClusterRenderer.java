package com.selvimex.androidutils.map.mapclustering;

public class CustomMapClusterRenderer<T extends com.google.maps.android.clustering.ClusterItem> {
}
