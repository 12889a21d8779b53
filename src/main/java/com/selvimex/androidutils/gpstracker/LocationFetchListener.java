/*
 * Callback for a geocoded address; it receives null when the address can't be resolved.
 */
package com.selvimex.androidutils.gpstracker;

public interface LocationFetchListener {
    void onLocationFetched(LatLong locationAddress);
}
