/*
 * Receives the body of a place-details response, or null when the call fails.
 */
package com.selvimex.androidutils.placesAPI;

public interface FetchAddressListener {
    void onAddressFetched(String response);
}
