package com.selvimex.androidutils.map.mapclustering;

public class MapClusterItem {
}
