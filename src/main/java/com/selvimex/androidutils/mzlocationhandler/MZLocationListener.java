/*
 * Receives a current position as one address text, or as an address list with an error flag.
 */
package com.selvimex.androidutils.mzlocationhandler;

import android.location.Address;
import android.location.Location;

import java.util.List;

public interface MZLocationListener {
    void onRecieveCurrentLocation(String address, Location location);

    void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location location, boolean isError);
}
