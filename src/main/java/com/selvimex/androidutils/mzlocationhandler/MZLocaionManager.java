package com.selvimex.androidutils.mzlocationhandler;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.GPSTrackerListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;

import java.util.List;
import java.util.Locale;

/**
 * Finds the device's current position and its street address. With GPS off, the dialog texts in
 * the bundle (title, message, button_one, button_two) offer the location settings instead.
 */
public class MZLocaionManager {
    private final AppCompatActivity activity;
    private final Bundle dialogTexts;
    private final MZLocationListener listener;

    public MZLocaionManager(AppCompatActivity activity, Bundle dialogTexts, MZLocationListener listener) {
        this.activity = activity;
        this.dialogTexts = dialogTexts;
        this.listener = listener;
    }

    /**
     * Reports the first address line of the current position through onRecieveCurrentLocation,
     * with a null address and location when no position was found.
     */
    public void onRequestCurrentLocation() {
        onRequestCurrentLocation(false);
    }

    /**
     * With addressList true, reports the addresses found for the current position through
     * onRecieveCurrentAdrdressLocation (its flag is true when no position or address was found);
     * otherwise as onRequestCurrentLocation().
     */
    public void onRequestCurrentLocation(final boolean addressList) {
        if (!ConnectionManager.getInstance().isGpsEnableDialog(activity, dialogTexts)) {
            return;
        }
        GPSHandler.getInstance().getCurrentLocation(activity, new GPSTrackerListener() {
            @Override
            public void onLocationFetched(Location location) {
                if (location == null && addressList) {
                    listener.onRecieveCurrentAdrdressLocation(null, null, true);
                } else if (location == null) {
                    listener.onRecieveCurrentLocation(null, null);
                } else {
                    new ReverseGeocodeTask(location, addressList).execute();
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class ReverseGeocodeTask extends AsyncTask<Void, Void, List<Address>> {
        private final Location location;
        private final boolean addressList;

        ReverseGeocodeTask(Location location, boolean addressList) {
            this.location = location;
            this.addressList = addressList;
        }

        @Override
        protected List<Address> doInBackground(Void... voids) {
            try {
                return new Geocoder(activity, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            boolean found = addresses != null && !addresses.isEmpty();
            if (addressList) {
                listener.onRecieveCurrentAdrdressLocation(addresses, location, !found);
            } else if (found && addresses.get(0).getAddressLine(0) != null) {
                listener.onRecieveCurrentLocation(addresses.get(0).getAddressLine(0), location);
            } else {
                listener.onRecieveCurrentLocation(location.getLatitude() + "," + location.getLongitude(), location);
            }
        }
    }
}
